/*
 * Exception for a message that could not be prepared, with optional text.
 */
package sa.t2.ibraq.data.result

class FailPrepareMessage(override val message:String?):Exception()
