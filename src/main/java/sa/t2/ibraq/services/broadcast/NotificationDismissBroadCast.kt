/*
 * Reads the ID extra and passes it to the notification DAO's removeAllRoomNotification on an IO
 * coroutine.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.db.db.IbraqDatabase

const val NOTIFICATION_VIEW_ID = "notificaitonViewID"

class NotificationDismissBroadCast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val notificationID = intent?.getStringExtra(NOTIFICATION_VIEW_ID)
        // Remove notification from Local DataBase
        CoroutineScope(Dispatchers.IO).launch {
            val dao = IbraqDatabase.instance.notificationDAO()
            // A missing extra is passed as an empty string.
            dao.removeAllRoomNotification(notificationID ?: "")
        }
    }
}
