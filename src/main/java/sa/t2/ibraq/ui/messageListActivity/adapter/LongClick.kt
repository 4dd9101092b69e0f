/*
 * Wraps one MessageChatView as a data-class subtype of ChatListener.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

import sa.t2.ibraq.ui.model.MessageChatView

data class LongClick(var messageModel: MessageChatView) :
    ChatListener()
