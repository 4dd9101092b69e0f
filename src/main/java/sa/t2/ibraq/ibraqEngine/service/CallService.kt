/*
 * Incoming and outgoing calls build a notification, store it in the companion fields, post it
 * under NOTIFICATION_ID_CALL and start this service in the foreground. onStartCommand then reads
 * whichever notification is pending. cancelNotificationMessage clears that notification, removes
 * it and stops the service. A missed call skips the service and is posted under its own id. The
 * companion fields are the only link between the static callers and the running service, so a
 * notification must be stored before its start request is handled.
 */
package sa.t2.ibraq.ibraqEngine.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils

/**
 * Keeps the app in the foreground while a call rings or runs, under the call notification
 * (ringing, then in progress); a missed call is posted as its own notification.
 */
class CallService : Service() {

    companion object {
        const val TAG = "CallService: "
        /**
         * Posting and startForeground use this same id, so the foreground notification replaces
         * the posted one instead of adding a second.
         */
        const val NOTIFICATION_ID_CALL = 6001

        // The notification the service shows next (set before it is started)
        private var pendingNotification: Notification? = null

        // The last notification handed to the service, kept after the call notification is removed
        private var lastNotification: Notification? = null

        fun onIncomingCall(
            context: Context,
            isVideo: Boolean,
            roomName: String?,
            roomId: String,
            myUserId: String,
            callId: String
        ) {
            AppLogger.log(TAG, "onIncomingCall() room $roomId call $callId")
            // A null room name is shown as an empty string.
            show(
                context,
                VOIPNotificationUtils.buildIncomingCallNotification(context, isVideo, roomName ?: "", myUserId, callId)
            )
        }

        fun onPendingCall(
            context: Context,
            isVideo: Boolean,
            roomName: String?,
            roomId: String,
            myUserId: String,
            callId: String
        ) {
            AppLogger.log(TAG, "onPendingCall() room $roomId call $callId")
            show(
                context,
                VOIPNotificationUtils.buildPendingCallNotification(context, isVideo, roomName ?: "", roomId, myUserId, callId)
            )
        }

        fun onMissedCall(context: Context, isVideo: Boolean, roomName: String?, roomId: String) {
            AppLogger.log(TAG, "onMissedCall() room $roomId")
            VOIPNotificationUtils.showNotificationMessage(
                context,
                null,
                VOIPNotificationUtils.NOTIFICATION_MISSED_CALL,
                VOIPNotificationUtils.buildMissedCallNotification(context, isVideo, roomName ?: "", roomId)
            )
        }

        /**
         * Removes the call notification and lets the service go.
         */
        fun cancelNotificationMessage(context: Context) {
            AppLogger.log(TAG, "cancelNotificationMessage()")
            pendingNotification = null
            VOIPNotificationUtils.cancelNotificationMessage(context, null, NOTIFICATION_ID_CALL)
            context.stopService(Intent(context, CallService::class.java))
        }

        private fun show(context: Context, notification: Notification) {
            pendingNotification = notification
            lastNotification = notification
            VOIPNotificationUtils.showNotificationMessage(context, null, NOTIFICATION_ID_CALL, notification)
            // pendingNotification is already set at this point, because onStartCommand reads it to
            // pick the foreground notification.
            ContextCompat.startForegroundService(context, Intent(context, CallService::class.java))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = pendingNotification
        // A start request handled after cancelNotificationMessage finds no pending notification. A
        // service started through startForegroundService must still call startForeground, so it
        // does so once with lastNotification, removes it at once and stops. If lastNotification is
        // null too, it only stops.
        if (notification == null) {
            lastNotification?.let {
                startForeground(NOTIFICATION_ID_CALL, it)
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            }
            stopSelf()
        } else {
            startForeground(NOTIFICATION_ID_CALL, notification)
        }
        // The notifications live only in memory, so the system is not asked to recreate the
        // service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
