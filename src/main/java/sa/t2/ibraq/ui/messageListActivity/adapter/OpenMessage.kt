/*
 * A ChatListener subtype that names a message by room ID and integer message ID.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class OpenMessage(var roomId: String, var messageId: Int) : ChatListener()
