/*
 * A ChatListener subtype for a single click, carrying the clicked message's model.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

import sa.t2.ibraq.ui.model.MessageChatView

data class SingleClick(var messageModel: MessageChatView) : ChatListener()
