/*
 * Forwards a conference call invite to the notification helper with the application context. It
 * passes the room's name (empty when null), the room id, and the inviting user's name and id.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.ibraqEngine.notification.CallServiceNew
import sa.t2.ibraq.ui.model.RoomChatView

fun MatrixEventHandlerImp.showConferenceCallInvite(
    view: RoomChatView,
    userInvitedProfile: UserEntity
) {
    CallServiceNew.showConferenceCallInvite(
        AppController.instance.applicationContext,
        view.name ?: "",
        userInvitedProfile.name,
        view.id,
        userInvitedProfile.id
    )
}
