/*
 * Exposes a room's media messages as LiveData and forwards star and delete actions to MessageRepo,
 * running each write in its own coroutine on the IO dispatcher.
 */
package sa.t2.ibraq.ui.mediaScreen

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.ui.model.MediaMessageView

class MediaActivityViewModel : ViewModel() {
    val messageRepo: MessageRepo = MessageRepo()
    fun getMediaMessages(roomId: String): LiveData<List<MediaMessageView>> = messageRepo.getMediaMessage(roomId)


    fun markMessageStar(messageId: Long, isStared: Boolean) {
        // A fresh scope is built per call, so the write is not cancelled when this ViewModel is
        // cleared.
        CoroutineScope(Dispatchers.IO).launch {
            messageRepo.setStarMessage(messageId, isStared)
        }
    }

    fun deleteMessage(messageId: Long, roomId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            messageRepo.removeMessageAndUpdateChat(messageId, roomId)
        }
    }
}
