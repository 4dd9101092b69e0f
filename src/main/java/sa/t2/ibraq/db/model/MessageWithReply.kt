/*
 * Bundles a chat message view with a reply view as a single value.
 */
package sa.t2.ibraq.db.model

import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.model.MessageReplyView

data class MessageWithReply(
    val msgReply: MessageReplyView,

    val message: MessageChatView
)
