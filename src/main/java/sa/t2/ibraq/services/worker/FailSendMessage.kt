/*
 * Exception carrying a message text and the id of a message.
 */
package sa.t2.ibraq.services.worker

class FailSendMessage(message: String, var messageId: Long) : Exception(message)
