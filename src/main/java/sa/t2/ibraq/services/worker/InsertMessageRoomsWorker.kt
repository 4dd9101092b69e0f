/*
 * Takes a JSON-encoded message from the work input, stores it in the local database, and points
 * its room at it as the newest message. If a message with the same event id is already stored,
 * nothing is written. The read flag picks which of the two room update queries runs. The room's
 * mute date and the delayed-notification preference then decide whether a notification record is
 * saved and shown, deferred, or skipped. All database work runs on the IO dispatcher, and any
 * exception ends the work as failed.
 */
package sa.t2.ibraq.services.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.gson.Gson

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.dao.MessageDao
import sa.t2.ibraq.db.dao.NotificationDao
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.NotificaitonEntity
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.services.notificaiton.NotificationUtil

/**
 * Worker that stores an incoming message in the local database, updates its room
 * and shows a notification when the room is not muted.
 */
class InsertMessageRoomsWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Assigned inside the IO block before any read, so it is never accessed uninitialised.
     */
    private lateinit var messageEntit: MessageEntity
    /**
     * The DAOs come from the shared database singleton when WorkManager constructs the worker, so
     * that singleton must already be obtainable at that point.
     */
    private val messDao: MessageDao = IbraqDatabase.getInstance().messageDAO()
    private val roomDAO: RoomDao = IbraqDatabase.getInstance().roomDAO()
    private val notificaitonDAO: NotificationDao = IbraqDatabase.getInstance().notificationDAO()

    /**
     * Input data keys: callers must put the message JSON under MESSAGE_OBJECT and may set
     * IS_MESSAGE_READ.
     */
    companion object {
        val MESSAGE_OBJECT = "messageObject"
        val IS_MESSAGE_READ = "isMessageRead"
    }

    val LOGS = "New Message Arrived Worker: "


    override suspend fun doWork(): Result {
        try {
            withContext(Dispatchers.IO) {
                messageEntit = Gson().fromJson(getInputData().getString(MESSAGE_OBJECT), MessageEntity::class.java)
                // A non-zero result means the event id is already stored, so a repeated delivery
                // of the same message ends as a success without writes.
                if (messDao.getSingleMessage(messageEntit.eventId) != 0) {
                    // If Message Exists
                    // Do Nothing
                } else {
                    if (messDao.getSingleMessage(messageEntit.eventId) == 0) {
                        // Load the room's chat info
                        val roomDetails = roomDAO.getChatInfoViewwithoutLiveData(messageEntit.roomId)
                        // The value returned by insert is passed to the room update to identify
                        // the room's newest message.
                        val currentMessageBD = messDao.insert(messageEntit)
                        // The default is true, so with no flag the message counts as read: the
                        // counterless update runs and no notification is shown.
                        val isMessageRead = inputData.getBoolean(IS_MESSAGE_READ, true)
                        if (isMessageRead) {
                            roomDAO.updateChatForNewMessageWithoutCounter(currentMessageBD,messageEntit.createdDate,messageEntit.roomId)
                        } else {
                            roomDAO.updateChatForNewMessage(currentMessageBD,messageEntit.createdDate,messageEntit.roomId)
                        }
                        // The room details were loaded before the insert. A missing room or a null
                        // mute date skips all notification handling.
                        val muteTime = roomDetails?.lastMuteDate
                        if (muteTime != null) {
                            // The delay preference wins over the mute check, and in that branch no
                            // notification record is stored.
                            if (PreferencesHelper.isNotificaitonDelayed) {
                                // Notifications are delayed: defer the heads-up on the main thread
                                withContext(Dispatchers.Main) { AppController.getInstance().delayNotificationHeadsUp() }

                            } else {
                                // Example: a mute date an hour ago on an unread message stores a
                                // record and shows a notification, while a mute date tomorrow does
                                // neither.
                                if (muteTime.getDate().before(Date()) && !isMessageRead) {
                                    notificaitonDAO.insert(NotificaitonEntity(roomId = messageEntit.roomId, userId = messageEntit.createdBy, msgId = messageEntit.eventId, createdDate = systemSeconedTime()))
                                    NotificationUtil.showNotification(messageEntit.eventId)
                                }
                            }
                        }
                    }
                }
            }
            return Result.success()
        } catch (ex: Exception) {
            // Errors return failure rather than retry, so WorkManager does not rerun this work.
            return Result.failure()
        }
    }

}
