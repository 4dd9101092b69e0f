/*
 * Handles the invite's end action by cancelling the notification under
 * CALL_CONFERENCE_NOTIFICATION_ID. Nothing else is changed, and a null context throws.
 */
package sa.t2.ibraq.ibraqEngine.notification.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import sa.t2.ibraq.ibraqEngine.notification.NotificationServiceUtils

class EndConferenceCallBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        NotificationServiceUtils.cancelNotificationById(context!!, NotificationServiceUtils.CALL_CONFERENCE_NOTIFICATION_ID)

    }
}
