/*
 * A media event to open an image, paired with its message id.
 */
package sa.t2.ibraq.ui.chatDetails

data class OpenImage(var uri: String, var messageId :Int) : MediaChatListener()
