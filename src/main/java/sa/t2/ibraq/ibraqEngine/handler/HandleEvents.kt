/*
 * Turns a Matrix data handler into a dispatcher: one listener is built, registered on the handler
 * and returned, and each incoming event kind is routed to its own branch. Most branches serialize
 * a model to JSON and pass it to a one-time WorkManager job, usually with a connected-network
 * constraint. Other branches call repositories directly or in IO coroutines, and typing updates go
 * straight to the matrix manager's typing state. Call invites and hangups share state: an invite
 * records the call id in the matrix manager's call list along with its video flag, and a later
 * hangup for that id reads both to raise a missed-call notification.
 */
package sa.t2.ibraq.ibraqEngine.handler

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.matrix.androidsdk.MXDataHandler
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.MessageStatusRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.data.repo.v2.MemberRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.toJson
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.model.MessageStatuMatrixModel
import sa.t2.ibraq.ibraqEngine.model.toMessageEntit
import sa.t2.ibraq.ibraqEngine.model.toRoomEntity
import sa.t2.ibraq.ibraqEngine.model.toParticipant
import sa.t2.ibraq.ibraqEngine.model.toGroup
import sa.t2.ibraq.ibraqEngine.model.toUserEntity
import sa.t2.ibraq.ibraqEngine.notification.CallServiceNew
import sa.t2.ibraq.ibraqEngine.service.CallService
import sa.t2.ibraq.services.worker.ChangeMessageStatusWorker
import sa.t2.ibraq.services.worker.HandlePresenceRoomsWorker
import sa.t2.ibraq.services.worker.MessageHandlerWorker
import sa.t2.ibraq.services.worker.NewParticipantWorker
import sa.t2.ibraq.services.worker.NeweRoomsWorker
import sa.t2.ibraq.services.worker.UpdateGroupAvatarWorker
import sa.t2.ibraq.services.worker.UpdateGroupNameWorker
import sa.t2.ibraq.services.worker.UpdateParticipantWorker

/**
 * Each call builds a new listener with its own copies of the local state below and registers it on
 * this handler before returning it. The returned object is the same instance that was registered.
 */
fun MXDataHandler.handleEvents():  MatrixEventListener{
    val TAG = "Handle Events: "
    var lastImageUpdate = ""
    var lastNameUpdate = ""
    // Video flag of each incoming call, keyed by call id.
    val callVideoFlags = ConcurrentHashMap<String, Boolean>()
    val handleEvent  = object : MatrixEventListener(){
        override fun onEventListener(eventType: EventType) {
            // The when is used as a statement, so event types with no branch here are ignored
            // without error.
            when(eventType) {


                is MarkMessageAsDelivered ->{
                    // Parsing below throws if the body is missing or its JSON lacks messageId,
                    // status or createdAt. The catch logs the exception and drops that receipt, so
                    // no job is enqueued for it.
                    try {
                        AppLogger.log(TAG," update message status from ${eventType.eventModel.event}"+" ")
                        val senderId = eventType.eventModel.event.sender
                        // The body field of the content is itself a JSON string, so it is read as
                        // a string and parsed a second time with org.json.
                        val jsonData = eventType.eventModel.event.contentJson.asJsonObject["body"].asString
                        val contentJson = JSONObject(jsonData)
                        val senderArray = JsonArray()
                        val messageIdUUID = contentJson.getString("messageId")
                        // A receipt with an empty messageId is skipped without any job being
                        // enqueued.
                        if (messageIdUUID.isNotEmpty()) {
                            senderArray.add(senderId)
                            // A status code that fromInt does not map to a value falls back to
                            // DELIVERED.
                            val status = MessageStatus.fromInt(contentJson.getInt("status")) ?: MessageStatus.DELIVERED
                            val createdAt = contentJson.getLong("createdAt")
                            val messageStatus = MessageStatuMatrixModel(eventType.eventModel.event.roomId,senderArray,status,messageIdUUID,createdAt)
                            // The job carries a single-sender array, the parsed status and the
                            // room id, and the event id is added as its tag.
                            val myWork = OneTimeWorkRequest.Builder(ChangeMessageStatusWorker::class.java)
                            myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            myWork.addTag(eventType.eventModel.event.eventId)
                            val workData = Data.Builder()
                            workData.putString(ChangeMessageStatusWorker.ROOM_OBJECT,messageStatus.toJson())
                            myWork.setInputData(workData.build())
                            // The unique name is the event id followed by the status's string
                            // form, with KEEP. A redelivered receipt with the same status is
                            // dropped while its job is pending, but the same event id with a
                            // different status gets its own job.
                            WorkManager.getInstance(AppController.instance)
                                .enqueueUniqueWork("${eventType.eventModel.event.eventId}${messageStatus.status}", ExistingWorkPolicy.KEEP,myWork.build())
                        }
                    }catch (e:Exception){
                        AppLogger.logException(e)
                    }


                }

                is MessageReceive -> {
                    // Each message gets its own IO scope. If toMessageEntit returns null, the
                    // coroutine ends and sends neither an acknowledgement nor a job.
                    CoroutineScope(Dispatchers.IO + Job()).launch {
                        val event = eventType.eventModel.toMessageEntit() ?: return@launch
                        val messageStatusRepo = MessageStatusRepo(NetworkService.makeIbraqService())
                        // The delivered acknowledgement is sent to the server before local
                        // handling is queued, so it does not wait on the worker.
                        messageStatusRepo.fireAkn(event.eventId,event.roomId,MessageStatus.DELIVERED)
                        //otherwise handle the event
                        val myWork = OneTimeWorkRequest.Builder(MessageHandlerWorker::class.java)
                        myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        AppLogger.log(TAG, "Event to be handle $event")
                        val workData = Data.Builder()
                        workData.putInt(MessageHandlerWorker.STATUS, MessageStatus.DELIVERED.code)
                        workData.putString(MessageHandlerWorker.EVENT, Gson().toJson(event))
                        myWork.setInputData(workData.build())
                        // KEEP under the event id means a second delivery of the same message is
                        // dropped while the first job is still pending or running.
                        WorkManager.getInstance(AppController.instance).enqueueUniqueWork(event.eventId, ExistingWorkPolicy.KEEP,myWork.build())

                    }


                }
                is UserPresence -> {
                    //handel user presence
                    val myWork = OneTimeWorkRequest.Builder(HandlePresenceRoomsWorker::class.java)
                    myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    val workData = Data.Builder()
                    workData.putString(HandlePresenceRoomsWorker.PRESENCE_OBJECT, eventType.eventModel.toUserEntity().toJson())
                    myWork.setInputData(workData.build())
                    // This uses a plain enqueue with no unique name, so every presence event
                    // creates a separate job, even a repeated one.
                    WorkManager.getInstance(AppController.instance).enqueue(myWork.build())
                }
                is NewChat -> {
                    //handle new chat
                    val myWork = OneTimeWorkRequest.Builder(NeweRoomsWorker::class.java)
                    myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    val workData = Data.Builder()
                    workData.putString(NeweRoomsWorker.ROOM_OBJECT, eventType.eventModel.toRoomEntity().toJson())
                    myWork.setInputData(workData.build())
                    // Also a plain enqueue, so a repeated new-chat event queues another job for
                    // the same room.
                    WorkManager.getInstance(AppController.instance).enqueue(myWork.build())
                }
                is MarkMessageAsRead -> {
                    // read markers are not handled here
                }
                is TYPING -> {
                    // The TypeToken gives Gson the generic list type, so the user_ids JSON array
                    // is read as a list of strings.
                    val listType: Type = object : TypeToken<ArrayList<String>>() {}.type
                    var typingList: ArrayList<String>? = ArrayList()
                    if(eventType.eventModel.event?.contentJson?.asJsonObject?.has("user_ids") == true){
                        typingList = Gson().fromJson(eventType.eventModel.event?.contentJson?.asJsonObject?.getAsJsonArray("user_ids"), listType)
                    }
                    // A missing user_ids key and an empty array both give Released. For example,
                    // user_ids ["@a:x"] in room R gives Typing(R, ["@a:x"]), and [] gives
                    // Released(R). A null room id becomes an empty string.
                    AppController.instance.matrixManager?.typingUserLiveData?.value = if (!typingList.isNullOrEmpty()) TypingState.Typing(eventType.eventModel.event?.roomId?:"",typingList) else TypingState.Released(eventType.eventModel.event?.roomId?:"")
                }
                is NewParticipant -> {
                    AppLogger.log(TAG, "NewParticipant")
                    //add the new subscriber to room
                    val myWork = OneTimeWorkRequest.Builder(NewParticipantWorker::class.java)
                    myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    val workData = Data.Builder()
                    workData.putString(NewParticipantWorker.PARTICIPANT_OBJECT, eventType.eventModel.toParticipant().toJson())
                    myWork.setInputData(workData.build())
                    // The participant job is queued first, then chat info is handled at once on
                    // the listener's thread, without waiting for the job.
                    WorkManager.getInstance(AppController.instance).enqueue(myWork.build())

                    ChatInfoHandler().handleChatInfo(eventType)
                }
                is UpdateParticipant -> {
                    // update the participants data
                    ChatInfoHandler().handleChatInfo(eventType)
                    // Chat info above is handled whatever the sender, but the model is only queued
                    // to the worker when the change comes from another user.
                    val model = eventType.eventModel.toParticipant()

                    // if the change is perform by the current user, we do not perform
                    if(eventType.eventModel.event.sender != PreferencesHelper.userID) {
                        lastImageUpdate = model.avatarUrl.orEmpty()
                        lastNameUpdate = model.name.orEmpty()
                        AppLogger.log(TAG, "UpdateParticipant")
                        val myWork = OneTimeWorkRequest.Builder(UpdateParticipantWorker::class.java)
                        myWork.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        val workData = Data.Builder()
                        workData.putString(UpdateParticipantWorker.PARTICIPANT_OBJECT, model.toJson())
                        myWork.setInputData(workData.build())
                        val workManager = WorkManager.getInstance(AppController.instance)
                        // The unique name is the event id, so only a redelivery of the same
                        // event is dropped while its job is pending.
                        workManager.enqueueUniqueWork(eventType.eventModel.event.eventId, ExistingWorkPolicy.KEEP, myWork.build())
                    }
                }
                is DeleteParticipant -> {
                    //*** we need to fetch the members again

                    AppLogger.log(TAG, "DeleteParticipant")
                    val networkService = NetworkService.makeIbraqService()
                    val repo = MembersRepo(networkService)
                    // The whole member list of the room is fetched again rather than one member
                    // being removed locally. This runs on the listener's thread.
                    repo.refreshRoomMember(eventType.eventModel.event?.roomId!!)
                }
                is UpdateGroupName -> {

                    ChatInfoHandler().handleChatInfo(eventType)

                    // Unlike most branches, the group name and avatar jobs set no network
                    // constraint, so WorkManager can run them offline.
                    val myWork = OneTimeWorkRequest.Builder(UpdateGroupNameWorker::class.java)
                    val workData = Data.Builder()
                    workData.putString(UpdateGroupNameWorker.GROUP_OBJECT, eventType.eventModel.toGroup().toJson())
                    myWork.setInputData(workData.build())
                    WorkManager.getInstance(AppController.instance).enqueue(myWork.build())
                }
                is UpdateGroupAvatar -> {
                    ChatInfoHandler().handleChatInfo(eventType)

                    val myWork = OneTimeWorkRequest.Builder(UpdateGroupAvatarWorker::class.java)
                    val workData = Data.Builder()
                    workData.putString(UpdateGroupAvatarWorker.GROUP_OBJECT, eventType.eventModel.toGroup().toJson())
                    myWork.setInputData(workData.build())
                    WorkManager.getInstance(AppController.instance).enqueue(myWork.build())
                }
                is DeleteMessage -> {
                    CoroutineScope(Dispatchers.IO).launch {

                        // redacts holds the id of the message being removed, not the id of the
                        // redaction event itself. It is passed with the sender of the redaction.
                        val eventId = eventType.eventModel.event.redacts
                        AppLogger.log(TAG, "Event Id to be deleted " + eventId)
                        MessageRepo().redirectMessage(eventId, eventType.eventModel.event.sender)

                    }
                }
                is MemberPowerLevel -> {
                    // Here chat info is handled inside the IO coroutine, not on the listener's
                    // thread as in the other branches.
                    CoroutineScope(Dispatchers.IO).launch {
                        ChatInfoHandler().handleChatInfo(eventType)

                        // users maps user ids to power levels. For example, {"@a:x":100,"@b:x":0}
                        // becomes a two-entry map that is applied to this room's members. With no
                        // users object, only the chat info step runs.
                        val usersJson = eventType.eventModel.event.contentJson.asJsonObject.getAsJsonObject("users")
                        if (usersJson != null) {
                            val mapType = object : TypeToken<Map<String, Int>>() {}.type
                            val usersMap: Map<String, Int> = Gson().fromJson(usersJson, mapType)

                            val roomId = eventType.eventModel.event.roomId
                            val repo  = MemberRepo_v2(IbraqDatabase.instance.membersDAO())
                            repo.updateMembersPowerLevel(roomId,usersMap)
                        }
                    }
                }


                is CallInvite -> {
                    // Invites are only handled while the app is in the background and no future
                    // call is flagged. Otherwise this branch does nothing. Any exception inside
                    // the try is caught and dropped without logging.
                    if(!AppUtils.isAppForeground() && !CallsManager.futureCall){
                        try {
                            val event = eventType.eventModel.event
                            val callId = event.contentAsJsonObject?.get("call_id")?.asString
                            // Video is detected by the presence of an m=video line in the SDP
                            // offer. A missing offer, sdp or content gives false.
                            val isVideo = event.contentAsJsonObject?.get("offer")?.asJsonObject?.get("sdp")?.asString?.contains("m=video") ?: false
                            // This is stored per call id because the hangup handler reads it
                            // for the missed-call notification.
                            AppController.instance.matrixManager?.isLastCallVideo = isVideo
                            callId?.let { callVideoFlags[it] = isVideo }
                            // The call state comes from the SDK's calls manager and is null when
                            // no call with this id is known.
                            val callState = AppController.instance.matrixManager?.session?.dataHandler?.callsManager?.getCallWithCallId(callId)?.callState
                            AppLogger.log(TAG, "Check is old call ${callState}, eventAge ${event.age}")

                            // a call still in the created state whose invite is older than 4 seconds is treated as old
                            val isLongOld = (callState ?: "IMXCall.CALL_STATE_CREATED") == "IMXCall.CALL_STATE_CREATED" && event.age > 4000
                            AppLogger.log(TAG, "Call is Old=${isLongOld}")

                            // Both branches add the id to the call list, so a later hangup for
                            // either a fresh or an old invite can still raise a missed-call
                            // notification. Only a fresh invite with a non-empty id also shows the
                            // incoming-call notification.
                            if(!callId.isNullOrEmpty() && !isLongOld){
                                AppLogger.log(TAG, "Add call id to list")
                                AppController.instance.matrixManager?.addToCallList(callId?:"")

                                val ctx =  AppController.instance
                                // region Will Show Incoming Call Notification

                                CoroutineScope(Dispatchers.IO).launch {
                                    // The room is looked up by the event's room id. If it is not
                                    // found, no incoming notification is shown, but the call id
                                    // stays in the list.
                                    val room = withContext(Dispatchers.Default) { RoomRepo(NetworkService.makeIbraqService()).getRoom(event.roomId) }
                                    AppLogger.log(TAG, "Show Incoming Call Notification")
                                    if (room != null) {
                                        CallService.onIncomingCall(ctx, isVideo,  room.name?:"", room.id, AppController.instance.matrixManager?.session?.myUserId!!, callId)
                                    }
                                }


                                // endregion

                            }else{
                                AppLogger.log(TAG, "Add old call id to list")
                                AppController.instance.matrixManager?.addToCallList(callId?:"")

                            }
                        }catch (ex: Exception){

                        }

                    }
                }

                is CallHangup ->{

                    // The incoming-call notification is cancelled for every hangup, before the
                    // room lookup and whether or not the id was recorded.
                    CoroutineScope(Dispatchers.IO).launch {

                        AppLogger.log(TAG, "CallHangup()")
                        AppLogger.log(TAG, "Active call ${CallsManager.activeCall}, isThereFutureCall ${CallsManager.futureCall}")

                        val callId = eventType.eventModel.event.contentAsJsonObject?.get("call_id")?.asString?:""
                        AppLogger.log(TAG, "hangup call for $callId ")
                        AppLogger.log(TAG, "List of id  ${AppController.instance.matrixManager?.callListId}")
                        AppLogger.log(TAG, "Remove Notification for call:$callId")
                        CallService.cancelNotificationMessage(AppController.instance)
                        AppLogger.log(TAG, "Get Room from DB")

                        // If no room is found, nothing else runs, and the id stays in both the
                        // call list and the video map.
                        val room = withContext(Dispatchers.Default) { RoomRepo(NetworkService.makeIbraqService()).getRoom(eventType.eventModel.event.roomId?:"") }
                        AppLogger.log(TAG, "Success get room ${room}")

                        if(room != null){
                            // The check and removal run on the main dispatcher, so two hangups
                            // handled in these coroutines cannot interleave between contains and
                            // remove. Only the first hangup for an id raises a missed call.
                            withContext(Dispatchers.Main) {
                                if(AppController.instance.matrixManager?.callListId?.contains(callId) == true){
                                    AppController.instance.matrixManager?.callListId?.remove(callId)
                                    AppLogger.log(TAG, "Trying to show missed call")
                                    // The per-call flag is preferred. Without one, the flag of the
                                    // last invite is used, then false.
                                    val isVideo = callVideoFlags.remove(callId) ?: AppController.instance.matrixManager?.isLastCallVideo?:false
                                    CallService.onMissedCall(AppController.instance, isVideo, room?.name?:"", room.id)
                                }
                            }
                        }

                    }

                    // This runs as soon as the coroutine is launched, without waiting for it, so
                    // the logged list may still contain the id being removed.
                    AppLogger.log(TAG, "List of id after remove new one ${AppController.instance.matrixManager?.callListId}")

                }

                is ConferenceCallInvite -> {
                    val event = eventType.eventModel.event
                    val now = Date()
                    // The age is the device clock minus the server origin timestamp, so a skewed
                    // device clock shifts which invites count as fresh.
                    val eventAge = now.time - event.originServerTs

                    // invites older than 30 seconds are ignored
                    if (eventAge < 30000) {
                        val senderId = event.sender

                        // The user's own conference invites are skipped, so no notification is
                        // shown for calls they started.
                        if (senderId != PreferencesHelper.userID) {
                            CoroutineScope(Dispatchers.IO).launch {

                                val room = withContext(Dispatchers.Default) {
                                    // The room comes from the groupId field of the content, not
                                    // from the event's room id.
                                    RoomRepo(NetworkService.makeIbraqService()).getRoom(eventType.eventModel.event.contentJson.asJsonObject["groupId"].asString)
                                }

                                val sender = withContext(Dispatchers.Default) {
                                    UserRepo(NetworkService.makeIbraqService()).getUserFromDB(senderId)
                                }

                                AppLogger.log(TAG, "Show Incoming Call Notification")
                                // No notification is shown unless both the room and the sender are
                                // found in the repositories.
                                if (room != null && sender != null) {
                                    try {
                                        launch(context = Dispatchers.Main) {
                                            // The sender's local name is shown when it is
                                            // non-empty; otherwise the sender's name is used.
                                            CallServiceNew.showConferenceCallInvite(AppController.instance.applicationContext, room.name?:"", if(sender.localName.isNullOrEmpty()) sender.name else sender.localName, room.id, sender.id)

                                        }
                                    }catch (ex: Exception){
                                        AppLogger.log(TAG, "Can't Show Conference Call Invite Notification for reaso: ${ex.message}")
                                    }
                                }
                            }
                        }
                    }else{
                        AppLogger.log(TAG, "Old conference call invite")
                    }
                }
            }
        }

    }
    // The listener is registered before it is returned, so events can reach it from this point on.
    this.addListener(handleEvent)
    return handleEvent


}
