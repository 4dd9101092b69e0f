/*
 * Returns to the call's chat: opens the message list with the manager's chat id as room id, then
 * finishes this activity.
 */
package sa.t2.ibraq.ui.voip

import android.view.View
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class BackToMessageClickListener(private val activity: VOIPCallActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        AppLogger.log(
            activity.TAG,
            "initUiAndData(): User click btn Back to Message Screen"
        )
        // With no manager or an empty chat id the tap does nothing and the call screen stays open.
        if (activity.mCallsManager?.chatId.isNullOrEmpty().not()) {
            activity.openActivity(MessageListActivity::class.java) {
                putString(MessageListActivity.ROOM_ID, activity.mCallsManager?.chatId)
            }
            activity.finish()
        }
    }
}
