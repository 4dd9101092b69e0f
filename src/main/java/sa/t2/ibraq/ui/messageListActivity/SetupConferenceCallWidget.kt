/*
 * Checks whether the viewModel reports ADMIN, then initialises the conference call widget with the
 * room and that flag.
 */
package sa.t2.ibraq.ui.messageListActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.matrix.androidsdk.data.Room

import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.ui.views.ConferenceCallWidget

suspend fun CoroutineScope.setupConferenceCallWidget(activity: MessageListActivity,room: Room) {
    val isAdmin = activity.viewModel.isAdmin() == MembersType.ADMIN
    // The admin check runs in the caller's context; only the view update moves to the main thread.
    launch(Dispatchers.Main) {
        activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget)
            .initRoomInfo(room, isAdmin)
    }
}
