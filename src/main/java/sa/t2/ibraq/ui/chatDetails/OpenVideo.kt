/*
 * A media event asking the chat screen to open a video location string.
 */
package sa.t2.ibraq.ui.chatDetails

data class OpenVideo(var uri: String) : MediaChatListener()
