/*
 * Keeps the conference call widget in step with the call's participants. Each emission from the
 * view model's participant flow is filtered to remove the current user by mobile number. On the
 * main thread the widget is then shown and redrawn, or hidden and emptied when no one else
 * remains.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.views.ConferenceCallWidget

suspend fun CoroutineScope.drawConferenceMembers(activity: MessageListActivity) {
    // Suspends for as long as the participant flow keeps emitting, tied to the activity's
    // lifecycle.
    activity.viewModel.getCallParticipant(activity.lifecycle).collectLatest { memberInfo ->
        // Leave out the current user's own entry
        val filteredList = memberInfo?.list?.filter { it.userId.getMobileNumber() != PreferencesHelper.phoneNumber }
        launch(Dispatchers.Main) {
            // A null memberInfo or list counts as size 0, so it takes the hide path.
            if (filteredList?.size ?: 0 > 0) {
                if (filteredList != null) {
                    activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget).show()
                    activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget).drawParticipant(
                        filteredList.toMutableList()
                    )
                } else {
                    activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget).hide()
                }
            } else {
                // Hiding and clearing happen only while the widget is visible, so repeated empty
                // emissions do nothing.
                if (activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget).visibility == View.VISIBLE) {
                    activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget).hide()
                    activity.findViewById<ConferenceCallWidget>(R.id.confCallWidget).drawParticipant(
                        mutableListOf()
                    )
                }
            }
        }
    }
}
