/*
 * Click handler that opens the starred messages screen for the current chat.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.View
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.starredMessages.StarredMessagesActivity

internal class StarredMessagesClickListener(
    private val activity: ChatDetails,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.openActivity(StarredMessagesActivity::class.java) {
            // The room id is read from the activity when the click happens, not when the listener
            // is built.
            putString(StarredMessagesActivity.ROOM_ID, activity.mRoomId)
        }
    }
}
