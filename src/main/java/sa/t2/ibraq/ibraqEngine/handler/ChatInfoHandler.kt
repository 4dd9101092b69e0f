/*
 * Turns room events about members, group name, group avatar and power levels into localized
 * chat-info messages and queues them for processing. handleChatInfo picks a private handler by the
 * event's runtime type. Each handler reads fields from the event's content JSON, builds the
 * message body from string resources, and passes it to insertMessage with the event's sender, id,
 * room and server timestamp. insertMessage looks up the room over the network in a background
 * coroutine. Only for group rooms does it enqueue a MessageHandlerWorker job carrying the message
 * as JSON. The class keeps no state besides its log tag.
 */
package sa.t2.ibraq.ibraqEngine.handler

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.v2.MemberRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.getGroupName
import sa.t2.ibraq.helper.getRoomType
import sa.t2.ibraq.services.worker.MessageHandlerWorker

class ChatInfoHandler {
    val TAG = "ChatInfoHandler: "
   /**
    * Dispatches by type check; an event of any other type matches no branch and is ignored without
    * logging.
    */
   fun handleChatInfo(eventType: EventType){
        if(eventType is NewParticipant)
            handleNewParticipant(eventType)
        else if(eventType is UpdateParticipant)
            handleUpdateParticipant(eventType)
        else if(eventType is UpdateGroupName)
            handleGroupName(eventType)
        else if(eventType is UpdateGroupAvatar)
            handleGroupAvatar(eventType)
       else if(eventType is MemberPowerLevel)
           handlePowerLevelChange(eventType)
    }

    private fun handleNewParticipant(newParticipant: NewParticipant){
        AppLogger.log(TAG,"handleNewParticipant: ${newParticipant.eventModel.event}")
        // A display name given as JSON null becomes null here rather than throwing, and that null
        // is what the invite text is formatted with.
        val content : String? = newParticipant.eventModel.event.contentJson?.asJsonObject?.get("displayname")?.takeUnless { it.isJsonNull }?.asString
        // The avatar URL is optional; when the key is absent the message is given an empty URL
        // through the elvis below.
        val avatar : String? = if (newParticipant.eventModel.event.contentJson?.asJsonObject?.get("avatar_url") != null) newParticipant.eventModel.event.contentJson?.asJsonObject?.get("avatar_url")?.asString else null
        val body = AppController.instance.getString(R.string.user_invited_message,content)
        insertMessage(newParticipant.eventModel.event.sender,newParticipant.eventModel.event.eventId,
            newParticipant.eventModel.event.roomId, body, newParticipant.eventModel.event.originServerTs, avatar?:"")
    }

    private fun handleUpdateParticipant(updateParticipant: UpdateParticipant){
        AppLogger.log(TAG,"handleUpdateParticipant: ${updateParticipant.eventModel.event}")
        val avatar : String? = if (updateParticipant.eventModel.event.contentJson?.asJsonObject?.get("avatar_url") != null) updateParticipant.eventModel.event.contentJson?.asJsonObject?.get("avatar_url")?.asString else null
        // The joined text takes no arguments, so the sender id passed to insertMessage is what
        // ties the message to the user.
        val body =AppController.instance.getString(R.string.user_joined_message)
        insertMessage(updateParticipant.eventModel.event.sender,updateParticipant.eventModel.event.eventId,updateParticipant.eventModel.event.roomId, body, updateParticipant.eventModel.event.originServerTs,avatar?:"")

    }

    private fun handleGroupName(updateGroupName: UpdateGroupName){
        AppLogger.log(TAG,"handleGroupName: ${updateGroupName.eventModel.event}")
        val content : String? = if (updateGroupName.eventModel.event.contentJson?.asJsonObject?.get("name") != null) updateGroupName.eventModel.event.contentJson?.asJsonObject?.get("name")?.asString else null
        // The raw name is passed through getGroupName before formatting; when the content has no
        // name, null is formatted instead.
        val body =AppController.instance.getString(R.string.updated_group_name, content?.let {
            getGroupName(
                it)})
        // No URL is passed, so the message keeps insertMessage's default empty url.
        insertMessage(updateGroupName.eventModel.event.sender,updateGroupName.eventModel.event.eventId,updateGroupName.eventModel.event.roomId, body, updateGroupName.eventModel.event.originServerTs)

    }
    private fun handleGroupAvatar(updateGroupAvatar: UpdateGroupAvatar){
        AppLogger.log(TAG,"handleGroupAvatar: ${updateGroupAvatar.eventModel.event}")
        val content : String? = if (updateGroupAvatar.eventModel.event.contentJson?.asJsonObject?.get("url") != null) updateGroupAvatar.eventModel.event.contentJson?.asJsonObject?.get("url")?.asString else null
        val body =AppController.instance.getString(R.string.updated_group_avatar)
        // The new group picture URL is carried in the message's url field, which insertMessage
        // converts with convertMatrixUrl.
        insertMessage(updateGroupAvatar.eventModel.event.sender,updateGroupAvatar.eventModel.event.eventId,updateGroupAvatar.eventModel.event.roomId, body, updateGroupAvatar.eventModel.event.originServerTs,content?:"")

    }
    private fun handlePowerLevelChange(memberPowerLevel: MemberPowerLevel){
        AppLogger.log(TAG,"handlePowerLevelChange: ${memberPowerLevel.eventModel.event}")
        // Only the users object of the power-levels content is read; without it nothing is
        // inserted.
        val content : JsonObject? = if (memberPowerLevel.eventModel.event.contentJson.asJsonObject.getAsJsonObject("users") != null)  memberPowerLevel.eventModel.event.contentJson.asJsonObject.getAsJsonObject("users") else null
        content?.let {
            // Gson needs the TypeToken's generic Type to build a Map of user id to level from the
            // JSON object.
            val type: Type = object : TypeToken<Map<String?, Int?>?>() {}.type
            val gson = Gson()
            val map = gson.fromJson<Map<String, Int>>(content, type)
            // check who is admin
            memberPowerLevel.eventModel.event.roomId.let{room_id ->
                val dbModel = MemberRepo_v2(IbraqDatabase.instance.membersDAO()).membersDao
                var currentMember:String? = null
                var isAdmin: Boolean? = null
                // Compares each stored member's role with the new level. Level 0 for a MODERATOR
                // or ADMIN counts as a demotion, and level 100 or 50 for a USER counts as a
                // promotion. Members absent from the map read as null and match neither case. Each
                // match overwrites the previous one, so only the last matching member in the list
                // is reported. For example, if member A is a USER now at 50 and B is an ADMIN now
                // at 0, and B comes later, only B's demotion produces a message.
                dbModel.getAllMemebers(room_id).forEach {member ->
                    if(map[member.id] == 0 && (member.role == MembersType.MODERATOR || member.role == MembersType.ADMIN)){
                        currentMember = member.id
                        isAdmin = false
                    }else if((map[member.id] == 100 || map[member.id] == 50) && member.role == MembersType.USER){
                        isAdmin = true
                        currentMember = member.id
                    }
                }
                if(currentMember !=null && isAdmin !=null){
                    // Picks the verb form: the "are" text when the changed member is the signed-in
                    // user, otherwise the "is" text.
                    val  toCompare =  if(PreferencesHelper.userID == currentMember)
                        AppController.instance.getString(R.string.are) else AppController.instance.getString(
                        R.string.is_)
                    val current = if(isAdmin == true)
                        AppController.instance.getString(R.string.admin_now)
                    else AppController.instance.getString(R.string.not_admin_any_more)
                    val body = "$toCompare $current"
                    // The changed member, not the event sender, becomes the message author.
                    insertMessage(currentMember ?: "",memberPowerLevel.eventModel.event.eventId,memberPowerLevel.eventModel.event.roomId, body, memberPowerLevel.eventModel.event.originServerTs)
                }
            }
        }
    }

    /**
     * Builds a chat-info message already marked DELIVERED and hands it off asynchronously; it
     * returns at once and reports no result to the caller.
     */
    fun insertMessage(senderId:String, eventId: String, roomId:String, body: String, date: Long, url:String = ""){
        val message = MessageEntity(
            eventId = eventId,
            createdBy = senderId,
            roomId = roomId,
            body = body,
            createdDate = date,
            url = convertMatrixUrl(url),
            type = MessageType.MESSAGE_CHAT_INFO,
            status = MessageStatus.DELIVERED
        )
        // A fresh scope per call on the IO dispatcher keeps the network room lookup off the
        // caller's thread; nothing keeps a handle to the job.
        CoroutineScope(Dispatchers.IO + Job()).launch {
            val room =  RoomRepo(NetworkService.makeIbraqService()).getRoomMatrix(roomId)
            AppLogger.log(TAG,"room: $room")
            // A null room or any non-group room type ends here, so the message is neither logged
            // nor enqueued.
            if(room?.getRoomType() == RoomType.GROUP){
                val oneTimeRequest = OneTimeWorkRequest.Builder(
                    MessageHandlerWorker::class.java
                )

                // The worker runs only once a network connection is available.
                val constraint = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED) // CONNECTED
                    .build()

                oneTimeRequest.setConstraints(constraint)
                AppLogger.log(TAG,"Event to be handle $message")
                val data = Data.Builder()
                data.putInt(MessageHandlerWorker.STATUS, MessageStatus.DELIVERED.code)
                // The whole entity reaches the worker as Gson JSON alongside the DELIVERED status
                // code, since WorkManager Data holds only simple values.
                data.putString(MessageHandlerWorker.EVENT, Gson().toJson(message))
                oneTimeRequest.setInputData(data.build())
                WorkManager
                    .getInstance(AppController.instance)
                    .enqueueUniqueWork(eventId,  ExistingWorkPolicy.KEEP, oneTimeRequest.build())

            }
        }

    }
}
