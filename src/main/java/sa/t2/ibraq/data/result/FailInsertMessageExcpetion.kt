/*
 * Exception for a failed message insert, carrying optional message text.
 */
package sa.t2.ibraq.data.result

class FailInsertMessageExcpetion(override val message:String?):Exception()
