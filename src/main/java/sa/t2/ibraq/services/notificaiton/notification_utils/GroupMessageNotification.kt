/*
 * Ties the shared channel logic to the group-message channel type and passes all four settings
 * changes on to it. Each change stores the value and rebuilds the channel under a new id.
 */
package sa.t2.ibraq.services.notificaiton.notification_utils

import android.net.Uri

class GroupMessageNotification : NotificationApp() {
    init {
        notificationChannelSelected = ChannelType.GroupNotificationChannel
        refreshChannelId()
    }

    override fun notifyNewRingtone(uri: Uri) {
        changeRingtone(uri)

    }

    override fun notifyNewVibrationMode(pattern: LongArray?) {
        changeVibrate(pattern)

    }

    override fun notifyNewPriority(priority: Int) {
        changePriority(priority)

    }

    override fun notifyNewLight(color: Int) {
        changeLight(color)

    }


}
