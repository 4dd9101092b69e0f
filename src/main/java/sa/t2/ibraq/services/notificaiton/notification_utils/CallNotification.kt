/*
 * Ties the shared channel logic to the call channel type. Ringtone and vibration changes rebuild
 * the channel, while light and priority requests are accepted and ignored.
 */
package sa.t2.ibraq.services.notificaiton.notification_utils

import android.net.Uri

class CallNotification : NotificationApp() {
    init {
        notificationChannelSelected = ChannelType.CallNotificationChannel
        refreshChannelId()
    }

    override fun notifyNewRingtone(uri: Uri) {
        changeRingtone(uri)

    }

    override fun notifyNewVibrationMode(pattern: LongArray?) {
        changeVibrate(pattern)
    }

    override fun notifyNewLight(color: Int) {

    }

    override fun notifyNewPriority(priority: Int) {

    }


}
