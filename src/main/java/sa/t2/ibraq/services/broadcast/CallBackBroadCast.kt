/*
 * Handles a broadcast that starts a call back to a room. On an IO coroutine it looks up the room
 * whose ID is in the intent and stores the room's avatar, name and id in CallsManager. It then
 * creates the call on the main thread. If the app has no activities, it first sets a future call,
 * starts the event stream, shows a toast and waits two seconds. The missed-call notification is
 * cancelled after the call attempt.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils
import sa.t2.ibraq.ui.base.createCall

class CallBackBroadCast : BroadcastReceiver() {
    val TAG = "CallBackBroadCast: "

    /**
     * Intent extra keys; only ROOM_ID and IS_VIDEO are read here.
     */
    companion object {
        val ROOM_ID = "roomID"
        val ROOM_NAME = "roomName"
        val ROOM_AVATAR = "roomAvatar"
        val IS_VIDEO = "isVideo"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.log(TAG, "onReceive()")
        try {
            CoroutineScope(Dispatchers.IO).launch {
                AppLogger.log(CallsManager.TAG, "onStateDidChange(): Get room name and avatar")
                val repo = RoomRepo(NetworkService.makeIbraqService())
                // A missing extra becomes an empty ID, which is still passed to getRoom.
                val roomID = intent?.getStringExtra(ROOM_ID) ?: ""
                val room = repo.getRoom(roomID)
                AppLogger.log(TAG,"The room fetch it ")

                // If the room is null, all three CallsManager fields are reset to empty strings.
                CallsManager.roomAvatar = room?.avatarUrl ?: ""
                CallsManager.roomName = room?.name ?: ""
                CallsManager.chatId = room?.id ?: ""

                AppLogger.log(TAG, "Check if event stream running ${AppController.instance?.matrixManager?.isEventStreamRunning}")
                // An empty activity list means no screen of the app is open.
                if (ActivityUtils.getActivityList().size == 0) {
                    // App is not link to any activity
                    CallsManager.futureCall = true
                    AppController.instance?.matrixManager?.startEventStream()

                    context?.let {
                        launch(Dispatchers.Main) {
                            toastAlert(it.getString(R.string.call_in_progress))
                        }
                        // On this path the notification is cancelled here and again after the call
                        // attempt.
                        cancelNotification(context)
                    }
                    // This pauses for 2000 ms after the event stream starts and before the call is
                    // created.
                    delay(2000)
                }

                // No call is made when the room is null, but the notification is still cancelled.
                room?.let {
                    withContext(Dispatchers.Main) {
                        AppLogger.log(TAG, "Trying to call ${room.name}")
                        context?.let {
                            it.createCall(
                                room.id,
                                intent?.getBooleanExtra(IS_VIDEO, false) == true,
                                room.avatarUrl,
                                room.name ?: "",
                                FirebaseAnalytic.CALL_LOCATION.MISSED_CALL_NOTIFICATION
                            )
                        }
                    }
                }
                cancelNotification(context)
            }
        } catch (ex: Exception) {
            cancelNotification(context)
            AppLogger.logException(ex)
        }
    }

    /**
     * This collapses system dialogs, then cancels the missed-call notification by its ID. A null
     * context skips the broadcast but throws at the !!.
     */
    fun cancelNotification(context: Context?) {
        AppLogger.log(TAG, "Dismiss notification missed call  ")
        context?.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        NotificationManagerCompat.from(context!!)
            .cancel(VOIPNotificationUtils.NOTIFICATION_MISSED_CALL)
    }
}
