/*
 * Looks up the room named by the event's groupId and then the sender's stored profile, both on the
 * default dispatcher, and shows a conference call invite on the main thread.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.helper.AppLogger

internal suspend fun MatrixEventHandlerImp.conferenceCallInviteTask(event: Event, senderId: String) {
    coroutineScope {
        val room = withContext(Dispatchers.Default) {
            RoomRepo(NetworkService.makeIbraqService()).getRoom(event.contentJson.asJsonObject.get("groupId").asString)
        }

        val user = withContext(Dispatchers.Default) {
            UserRepo(NetworkService.makeIbraqService()).getUserFromDB(senderId)
        }

        AppLogger.log(TAG, "Show Incoming Call Notification")
        // Only failures while showing are caught and logged; lookup failures reach the caller.
        try {
            room?.let {
                withContext(Dispatchers.Main) {
                    // A null user returns from the withContext block, so the invite appears only
                    // when both room and user were found.
                    showConferenceCallInvite(it, userInvitedProfile = user ?: return@withContext)
                }
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "Can't Show Conference Call Invite Notification for reaso: ${e.message}")
        }
    }
}
