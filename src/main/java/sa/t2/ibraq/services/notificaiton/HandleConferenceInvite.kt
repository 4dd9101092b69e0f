/*
 * Posts a conference call invite notification for a push event. The group's room and the sender's
 * locally stored profile are loaded one after another on the default dispatcher. The notification
 * is shown on the main dispatcher only when the room is found, using a profile holding just the
 * sender id if none is stored.
 */
package sa.t2.ibraq.services.notificaiton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.notification.CallServiceNew
import sa.t2.ibraq.ui.model.RoomChatView

internal fun CoroutineScope.handleConferenceInvite(service: AppFirebaseMessagingService,event: Event,senderId: String) = launch {
    val room = withContext(Dispatchers.Default) {
        val repository = RoomRepo(NetworkService.makeIbraqService())
        // A missing groupId in the event content throws here and ends this job with no
        // notification.
        repository.getRoom(event.contentJson.asJsonObject.get("groupId").asString)
    }
    val userInvitedProfile = withContext(Dispatchers.Default) {
        val repository = UserRepo(NetworkService.makeIbraqService())
        repository.getUserFromDB(senderId)
    }
    AppLogger.log(service.TAG, "Show Invite Call Notification")
    room?.let{
        try {
            launch(Dispatchers.Main) {
               showConferenceInvite(it,userInvitedProfile ?: UserEntity(id = senderId))
            }
        } catch (e: Exception) {
            AppLogger.log(service.TAG, "Can't Show Conference Call Invite Notification for reaso: ${e.message}")
        }

    }

}

/**
 * Uses the inviter's local name unless it is null or empty, and otherwise the profile name; a null
 * room name becomes an empty string.
 */
private fun showConferenceInvite (room: RoomChatView, userInvitedProfile: UserEntity) {
    CallServiceNew.showConferenceCallInvite(
        AppController.instance.applicationContext,
        room.name ?: "",
        if(userInvitedProfile.localName.isNullOrEmpty()) userInvitedProfile.name else userInvitedProfile.localName, room.id,userInvitedProfile.id
    )
}
