/*
 * Forwards stored messages to a chat, driven by the chat ID, message ID array and existence flag
 * in the work input. For each message ID it loads the stored message and builds a JSON forward
 * payload wrapped in a Matrix message. It then reuses the loaded entity as a new row for the
 * target room. sendMessage inserts that row, updates the room's last message and, unless told not
 * to, sends through Matrix. Broadcast rooms get only a local row, and then each member's own room
 * gets the message, with a mutex guarding the one shared entity.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import android.text.SpannableString

import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_CUSTOM
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_MENTION
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import com.google.gson.JsonObject

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.util.CachePool

class ForwardMessageWorker(appContext: Context, params: WorkerParameters) :
        CoroutineWorker(
                appContext,
                params
        ) {
    /**
     * Input-data keys read by doWork; the scheduler of this worker must put the values under these
     * names.
     */
    companion object {
        val CHAT_ID = "chatID"
        val MESSAGE_ID = "messageID"
        val IS_CHAT_EXIST = "isChatExist"
    }

    private var TAG: String = "Forward Worker:"

    private val apiService = NetworkService.makeIbraqService()
    val roomRepo = RoomRepo(apiService)
    val memberRepo = MembersRepo(apiService)
    private val roomDAO: RoomDao = IbraqDatabase.instance.roomDAO()

    val messageRepo = MessageRepo()
    private val matrixRepo = MatrixRepo()
    /**
     * Result.success() is returned in every path, including when nothing was forwarded.
     */
    override suspend fun doWork(): Result {

        withContext(Dispatchers.IO) {
            val isExist = inputData.getBoolean(IS_CHAT_EXIST, false)
            val messageIDs = inputData.getIntArray(MESSAGE_ID)
            val chatID = inputData.getString(CHAT_ID) ?: ""


            // Nothing is forwarded unless the caller set the existence flag to true and supplied
            // an ID array.
            if (isExist && messageIDs != null) {
                messageIDs.forEach {
                    var originMessage = messageRepo.getSingleMessage(it.toLong())!!

                    // For AUDIO, DOCUMENT, VIDEO and IMAGE, the stored body is parsed as file
                    // info, so "info" and the caption come from it. The mention-formatted raw body
                    // is used only when the parsed info yields no body. Other types always send
                    // the mention-formatted raw body.
                    var matrixMessage = JsonObject().apply {
                        addProperty("msg_id", originMessage.eventId)
                        addProperty("msgtype", originMessage.type?.code)
                        addProperty("url", originMessage.url)
                        val bodyStr = originMessage.body ?: "{}"
                        val messageFileInfo = MessageFileInfo.getFromJson(bodyStr)
                        if (originMessage.type in arrayOf(MessageType.AUDIO, MessageType.DOCUMENT, MessageType.VIDEO, MessageType.IMAGE)) {
                            addProperty("info", MessageFileInfo.getJson(messageFileInfo))
                            addProperty("body", messageFileInfo?.body
                                    ?: getMentionFormat(originMessage.body ?: "").toString())
                        } else {
                            addProperty("body", getMentionFormat(originMessage.body
                                    ?: "").toString())
                        }
                    }
                    // The whole JSON payload travels as the body string of a Matrix message typed
                    // as a forward.
                    val msg: Message = Message()
                    msg.body = matrixMessage.toString()
                    msg.msgtype = MessageType.MESSAGE_FORWARD.code

                    // The loaded entity is reused as the new row: the original eventId is kept in
                    // forward_msg_id, ownership and time move to the current user, and clearing id
                    // makes the insert add a row.
                    originMessage.isForward = true
                    originMessage.forward_msg_id = originMessage.eventId
                    originMessage.createdBy = PreferencesHelper.userID
                    originMessage.createdDate = this.systemSeconedTime()
                    originMessage.status = originMessage.status
                    originMessage.roomId = chatID
                    originMessage.isStared = false
                    // Set null to insert new row
                    originMessage.id = null


                    // A room that is not BROADCAST gets one insert plus a Matrix send. A BROADCAST
                    // room gets only a local row and is then fanned out to each member's
                    // individual room.
                    var room = roomRepo.getRoom(chatID)
                    if (room?.type != RoomType.BROADCAST) {

                        sendMessage(msg, chatID, originMessage)
                    } else {
                        sendMessage(msg, chatID, originMessage, false)

                        var members = memberRepo.getMembers(chatID)

                        // Room lookups for all members run concurrently; sends take turns on the
                        // shared entity. awaitAll finishes them before the next message ID is taken.
                        val forwardLock = Mutex()
                        members.map { member ->
                            async {
                                // A member with a null id is looked up with an empty string, and a
                                // missing room becomes an empty room ID.
                                var individualMemberRoomID = roomRepo.getRoomForUser(member.id
                                        ?: "") ?: ""

                                // roomId and id are set inside the lock so each send works with
                                // its own room on the shared entity, not values written by another
                                // member's coroutine.
                                forwardLock.withLock {
                                    originMessage.roomId = individualMemberRoomID
                                    originMessage.id = null
                                    sendMessage(msg, individualMemberRoomID, originMessage)
                                }
                            }
                        }.awaitAll()

                    }
                }
            }
        }


        return Result.success()
    }


    /**
     * Replaces mention matches with "@" plus the cached user name, or "@" plus getMobileNumber of
     * the match when no non-empty name is cached. doWork calls toString on the result, so only
     * this text substitution survives and the colours are dropped.
     */
    fun getMentionFormat(text: String): SpannableString {
        val autoLinkText = AutoLinkText()
        val matrixDomainsRegex = MODE_CUSTOM("\\sAndroid\\b", "\\sGoogle\\b")
        autoLinkText.addAutoLinkMode(MODE_URL, MODE_PHONE, MODE_EMAIL, MODE_MENTION)
        autoLinkText.attachMentionProcessor {
            var name = CachePool.getUser(it)
            return@attachMentionProcessor if (name != null && name.isNotEmpty()) "@$name" else "@${it.getMobileNumber()}"
        }

        //SetColor to hashTag
        autoLinkText.setHashTagModeColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        //SetColor to custom mode
        autoLinkText.setCustomModeColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        //SetColor to mention mode
        autoLinkText.setMentionModeColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        //SetColor to email mode
        autoLinkText.setEmailModeColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        //SetColor to phone mode
        autoLinkText.setPhoneModeColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        //SetColor to url mode
        autoLinkText.setUrlModeColor(ContextCompat.getColor(AppController.instance.applicationContext, R.color.colorPrimary))
        // Mentions are matched as text starting with "@user_" and ending with ":" plus the
        // configured media host name.
        autoLinkText.setBuildMentionPattern("@${"user_"}", ":${PreferencesHelper.matrixMediaHostName}")

        return autoLinkText.makeSpannableString(text)
    }

    /**
     * Inserts the entity and updates the room's last message using the insert result and
     * createdDate. It then optionally sends through Matrix and returns the insert result. The new
     * IO scope is awaited at once, so the caller suspends until all three steps finish.
     */
    suspend fun sendMessage(msg: Message, chatId: String, originMessage: MessageEntity, sendByMatrix: Boolean = true): Long {

        return CoroutineScope(Dispatchers.IO).async {

            var listFile = messageRepo.insertToDB(originMessage)
            roomDAO.updateLastMessage(listFile, originMessage.createdDate, originMessage.roomId)
            if (sendByMatrix)
                matrixRepo.sendMessage(msg, chatId, listFile, PreferencesHelper.userID)
            listFile
        }.await()
    }

}
