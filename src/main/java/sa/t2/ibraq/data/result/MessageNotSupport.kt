/*
 * Exception for a message type that is not supported, with optional text.
 */
package sa.t2.ibraq.data.result

class MessageNotSupport(override val message: String?) : Exception()
