/*
 * Ties the shared channel logic to the summary channel type and passes all four settings changes
 * on to it. This type keeps the fixed id Summary_Channel_ID, so no new id is saved and nothing is
 * deleted before the channel is created again.
 */
package sa.t2.ibraq.services.notificaiton.notification_utils

import android.net.Uri

class SummaryNotification : NotificationApp() {
    init {
        notificationChannelSelected = ChannelType.SummaryNotificationChannel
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
