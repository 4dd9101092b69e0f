package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/**
 * The Cancel action of a notification: removes the notification whose id the sender put under
 * NOTIFICATION_ID.
 */
class CancelNotificaitonBroadCast : BroadcastReceiver() {

    companion object {
        val NOTIFICATION_ID = "notificationId"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val notificationId = intent?.getIntExtra(NOTIFICATION_ID, -1) ?: -1
        if (context == null || notificationId == -1) return
        NotificationManagerCompat.from(context).cancel(notificationId)
    }
}
