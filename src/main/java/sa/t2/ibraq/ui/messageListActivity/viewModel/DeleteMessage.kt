package sa.t2.ibraq.ui.messageListActivity.viewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * Deletes the given messages in a standalone coroutine, then points the room's entry at whatever
 * message is now latest.
 */
fun MessageListViewModel.deleteMessageCoroutine(arrayOfMessages: List<MessageChatView>) =
    CoroutineScope(Job()).launch {
        arrayOfMessages.forEach {
            // A null id is passed to removeMessage as null.
            messageRep.removeMessage(it.id?.toLong())
        }
        this.async {
            // If no message remains in the chat, the room row is left as it was. A null id is
            // written as 0L.
            val identify = messageRep.getLatestMessageForChat(roomId)
            if (identify != null) {
                IbraqDatabase.getInstance().roomDAO().updateChatForNewMessage(
                    identify.id ?: 0L,
                    identify.createdDate,
                    identify.roomId
                )
            }
        }
    }
