/*
 * Attaches the quoted original message to each paged message that has a reply id, then passes each
 * PagingData on to the wrapped collector. ReplyMapFlow creates one per collection and gives it the
 * view model, which supplies the log tag and the repository used for the lookup.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ui.model.MessageChatView

class ReplyMapCollector(private val collector: FlowCollector<PagingData<MessageChatView>>,private val flow:ReplyMapFlow)
    : FlowCollector<PagingData<MessageChatView>>{
    override suspend fun emit(value: PagingData<MessageChatView>) {
        val data = value.map { msg ->
           if (msg.reply_msg_id.isNullOrEmpty()) return@map msg
            // The map transform is a suspend lambda, so it can switch to the IO dispatcher for the
            // repository call.
            withContext(Dispatchers.IO) {
                AppLogger.log(flow.viewModel.TAG, "Get Reply message for msg ${msg.eventId} with body ${msg.body}")
                msg.replyMsg = flow.viewModel.messageRep.getOriginalReplyMessage(msg.reply_msg_id?:"")
                AppLogger.log(flow.viewModel.TAG ,"Message Reply retrieved with  ${msg.replyMsg?.id} with body ${msg.replyMsg?.body}")
                // When the lookup finds nothing, a text placeholder with the deleted-message
                // string is attached, so the reply preview still has a body.
                if (msg.replyMsg == null) {

                    msg.replyMsg = MessageChatView().also {
                        it.type = MessageType.TEXT
                        it.body  = AppController.instance.applicationContext.getString(R.string.message_deleted)
                    }
                }
                msg
            }

        }
        collector.emit(data)
    }
}
