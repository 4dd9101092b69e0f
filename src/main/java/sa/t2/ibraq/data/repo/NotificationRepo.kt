package sa.t2.ibraq.data.repo

import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.services.notificaiton.NotificationUtil

class NotificationRepo {

    val notificaitonDAO = IbraqDatabase.instance.notificationDAO()

    fun removeAllRoomNotification(roomID: String) {

        // The room's notification (posted under the room id's hash) is cancelled, then each of its
        // stored rows is removed by its id; null ids fall back to defaults.
        notificaitonDAO.getAllNotification().filter { it.roomId == roomID }.forEach { notificationView ->
            NotificationUtil.cancelNotificaiton(roomID.hashCode())

            notificaitonDAO.removeNotification((notificationView.id?:0).toString())
        }

    }
}
