/*
 * Runs as a WorkManager job that applies an incoming message-status event to the local store.
 * doWork parses a MessageStatuMatrixModel from the input data. For every member other than the
 * signed-in user, it records a receipt row, updates that member's status for the message, and then
 * writes a status code onto the message. In group rooms, the code written to the message is the
 * one messStatusRepo.getMessageStatus returns rather than the incoming status. The parsed model is
 * mutated inside the member loop, so the incoming status is kept in a local and restored before
 * each member.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.MessageStatusRepo
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.handleUnixTimeStamp
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.model.MessageStatuMatrixModel

/**
 *This class is used to update message status for a room
 * */
class ChangeMessageStatusWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * These repositories and the DAO are created when the worker is constructed, so each run of
     * the worker gets its own instances.
     */
    var messRepo: MessageRepo = MessageRepo()
    private var memberRepo: MembersRepo = MembersRepo(NetworkService.makeIbraqService())
    var messStatusRepo: MessageStatusRepo = MessageStatusRepo(NetworkService.makeIbraqService())
    var roomDao: RoomDao = IbraqDatabase.getInstance().roomDAO()

    val TAG = "Change Message Status: "

    companion object {
        /**
         * Key the caller must use to put the JSON status model into the worker's input data.
         */
        val ROOM_OBJECT = "messageObject"
    }


    override suspend fun doWork(): Result {

        try {
            // Work runs in an async block on the IO dispatcher, and await() rethrows any exception
            // from that block, so failures reach the catch below.
            CoroutineScope(Dispatchers.IO).async {
                val statusModel = Gson().fromJson(
                    inputData.getString(ROOM_OBJECT),
                    MessageStatuMatrixModel::class.java
                )
                                      // A missing or unparseable-to-null payload ends the block
                                      // early, and the worker still reports success.
                                      if(statusModel==null) return@async
                // Members whose id equals the current user's id are excluded, so an event never
                // writes a receipt for the user themselves.
                val users = statusModel.members.filter { it.asString != PreferencesHelper.userID }
                // Saved because the group branch replaces statusModel.status during an iteration.
                val incomingStatus = statusModel.status
                users.forEach { user ->
                    statusModel.status = incomingStatus
                    // With an empty message id, nothing is written for this member and the loop
                    // moves on.
                    if (statusModel.messageId.isNotEmpty()) {
                        // Only READ sets a read time, taken from the device clock; DELIVERED
                        // instead sets a delivery time from createdAt. Any other status leaves
                        // both times at 0.
                        val readtime = if (statusModel.status == MessageStatus.READ) systemSeconedTime()
                        else 0L
                        val deleivertime = if (statusModel.status == MessageStatus.DELIVERED) statusModel.createdAt.handleUnixTimeStamp()
                        else 0L
                        // Stores a receipt for this member, with an empty string in the second
                        // field and an empty user id if asString is null.
                        messStatusRepo.inserMember(
                            RoomMessageReceiptEntity(
                                statusModel.roomId,
                                "",
                                statusModel.messageId,
                                user.asString ?: "", deleivertime, readtime
                            )
                        )
                        AppLogger.log(
                            TAG,
                            " updateMessageStatusByRoomId for msg id=${statusModel.messageId} roomId=${statusModel.roomId}, userid=${user.asString} with status=${statusModel.status}"
                        )
                        messStatusRepo.updateMessageStatusByRoomId(
                            statusModel.messageId,
                            statusModel.roomId,
                            user.asString,
                            statusModel.status,
                            statusModel.createdAt.handleUnixTimeStamp()
                        )
                        // group chats take their final status from all members' receipts
                        val isGroup = withContext(Dispatchers.Default) {
                            // The room is looked up again for every member. A room not found in
                            // the database counts as not a group.
                            roomDao.getChatInfoViewwithoutLiveData(statusModel.roomId)?.type == RoomType.GROUP
                        }
                        if (isGroup) {
                            AppLogger.log(
                                TAG,
                                " get final status for group chat"
                            )
                            // This overwrites statusModel.status with the aggregated group status;
                            // it is reset to the incoming one before the next member.
                            statusModel.status = messStatusRepo.getMessageStatus(
                                statusModel.roomId,
                                statusModel.messageId
                            )
                        }
                        AppLogger.log(
                            TAG,
                            " updateMessageStatusbyEvent for msg id=${statusModel.messageId} roomId=${statusModel.roomId}, userid=${user.asString} with status=${statusModel.status}"
                        )
                        // Writes the numeric code of the current status onto the message: the
                        // incoming status for non-group rooms, or the aggregated one for groups.
                        messRepo.updateMessageStatusbyEvent(
                            statusModel.messageId,
                            statusModel.status.code
                        )
                        AppLogger.log(
                            TAG,
                            " Success update message status with status "
                        )

                    }

                }
            }.await()
            return Result.success()
        } catch (e: Exception) {
            AppLogger.log(TAG, " fail update message status " + e.message.toString() + " ")
            // Any exception ends the job as failed rather than asking WorkManager to retry.
            return Result.failure()

        }
    }
}
