package sa.t2.ibraq.data.repo

import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.services.notificaiton.NotificationUtil

class NotificationRepo {

    val notificaitonDAO = IbraqDatabase.instance.notificationDAO()

    fun removeAllRoomNotification(roomID: String) {

        // Every stored notification of the room is cancelled, then its row is removed by its id;
        // null ids fall back to defaults.
        notificaitonDAO.getAllNotification().filter { it.roomId == roomID }.forEach { notificationView ->
            NotificationUtil.cancelNotificaiton(notificationView.id?:0)

            notificaitonDAO.removeNotification((notificationView.id?:0).toString())
        }

    }
}
