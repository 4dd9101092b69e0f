/*
 * Sends chat, profile, presence and room changes to a Matrix homeserver and to the app's own API,
 * then copies successful results into the local repositories. Most methods start a request with an
 * ApiCallback and return at once. The callback then launches an IO coroutine that updates
 * MessageRepo, UserRepo or RoomRepo, while failures are logged, ignored or turned into an UNSENT
 * status. All calls read shared global state: the Matrix session and home server from
 * AppController.instance.matrixManager, and the user ID and tokens from PreferencesHelper. Image
 * methods compress or prepare the file, upload it through the session's media cache, and only then
 * update the avatar.
 */
package sa.t2.ibraq.data.repo

import android.graphics.Bitmap
import androidx.preference.PreferenceManager
import androidx.work.ListenableWorker
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.format
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.listeners.IMXMediaUploadListener
import org.matrix.androidsdk.rest.client.ProfileRestClient
import org.matrix.androidsdk.rest.client.PushRulesRestClient
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.CreatedEvent
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.data.model.Result
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.RoomList
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.CompressImage
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toJsonObject
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType
import sa.t2.ibraq.ibraqEngine.model.MatrixRuleIds

/**
 * Silences the IDE inspection about blocking calls such as FileInputStream and network requests
 * that run inside suspend functions and coroutines here.
 */
@Suppress("BlockingMethodInNonBlockingContext")
class MatrixRepo {
    /**
     * Built on first use. The sendMessage callbacks use it to record each message's status and
     * event id.
     */
    val messageRepo: MessageRepo by lazy {
        MessageRepo()
    }
    /**
     * This repository and roomRepo each build their own service from
     * NetworkService.makeIbraqService the first time they are accessed.
     */
    val userRepo: UserRepo by lazy {
        UserRepo(NetworkService.makeIbraqService())
    }
    val roomRepo: RoomRepo by lazy {
        RoomRepo(NetworkService.makeIbraqService())
    }
    val LOGS = "MatrixRepo: }"
    /**
     * Prefix passed as the tag to AppLogger by most of the profile, avatar and push-rule methods.
     */
    val TAG = "MatrixRepo: "

    /**
     * Online/Offline
     * @param userStatus {ONLINE: UserStatus.ONLINE(), OFFLINE: UserStatus.OFFLINE()}
     */
    fun advertisePresence(userStatus: UserStatus, isForce: Boolean = false) {
        // The "last_seen" preference counts as on when it has never been stored.
        val isLastSeen = PreferenceManager.getDefaultSharedPreferences(AppController.instance)
            .getBoolean("last_seen", true)

        // With last_seen on, the code sent always equals userStatus.code, because the else branch
        // is reached only when the status is already NONE and isForce is true. With last_seen off,
        // NONE is sent whatever status was passed.
        if (isLastSeen && (userStatus != UserStatus.NONE || !isForce)) {
            sendUserStatus(userStatus.code)
        } else {
            sendUserStatus(UserStatus.NONE.code)
        }
    }

    fun test() {
        // Throws a NullPointerException when no matrixManager exists. The session value is read
        // and then discarded.
        AppController.instance.matrixManager!!.session
    }

    fun updateAccountWidgetWithStreamToke() {
        AppLogger.log(TAG, "updateAccountWidgetWithStreamToke()")
        // Does nothing when there is no manager or session.
        AppController.instance.matrixManager?.session?.let {
            // A one-entry map that pairs the manager's STREAM_TOKEN_KEY with the stored stream
            // token. The key is read through a null-safe call, so its type allows null.
            val token =
                mapOf(
                    Pair(
                        AppController.instance.matrixManager?.STREAM_TOKEN_KEY,
                        PreferencesHelper.streamToken
                    )
                )
            // A null callback is passed, so the outcome of the widget update is never seen here.
            it.addUserWidget(token, null)
        }
    }

    /**
     * sendUserStatus
     * Sends the user's presence to the API when logged in.
     * @param userStatus presence code of [UserStatus]
     */
    fun sendUserStatus(userStatus: String) {
        // Nothing is sent while the user is logged out, so calls made before login or after logout
        // are dropped.
        if (PreferencesHelper.isLogin()){

            AppLogger.log("sendUserStatus(): ", "sendUserStatus()")
            val request = JsonObject()
            request.addProperty("userId", PreferencesHelper.userID)
            request.addProperty("presence", userStatus)
            // The statusMessage field is filled with the user ID, not with a text.
            request.addProperty("statusMessage", PreferencesHelper.userID)

            val body = JsonObject()
            // The final body has the shape {"model":{"userId":…,"presence":…,"statusMessage":…}}.
            body.add("model", request)
            // The Deferred is not kept, so the caller returns at once. The result only reaches the
            // log, and the try block keeps exceptions from escaping the coroutine.
            CoroutineScope(Dispatchers.IO).async {
                try {
                AppLogger.log(
                    "sendUserStatus(): ",
                    "Call sendUserStatus API with Body {Presence: $userStatus}"
                )

                val service = NetworkService.makeIbraqService()
                val token = PreferencesHelper.accessToken
                // The access token is sent as stored, without the "Bearer " prefix that
                // updatePusherRules adds.
                val response = service.sendUserStatus(token, body)

                AppLogger.log("sendUserStatus(): ", "Call sendUserStatus API Finish")

                // The reply is read as a RoomList and only its isSuccess flag is checked. A
                // missing body, which Retrofit gives for non-2xx replies, is logged as a failure.
                val res: RoomList? = response.body()
                if (res != null && res.isSuccess) {
                    AppLogger.log("sendUserStatus(): ", "Call sendUserStatus API Success")

                } else {
                    AppLogger.log("sendUserStatus(): ", "Call sendUserStatus API Fail")
                }
                return@async response
                } catch (e: Exception) {
                    AppLogger.log("sendUserStatus(): ", "Call sendUserStatus API Error ${e.message}")
                    null
                }
            }
        }
    }

    fun cancelUploading(messageId: String) {
        val mediaCache = AppController.instance.matrixManager?.session?.mediaCache
        // The message id is used as the upload id. Nothing happens when there is no session.
        mediaCache?.cancelUpload(messageId)
    }

    /**
     * Returns as soon as the request is queued. The message status changes later, inside the
     * callbacks.
     */
    suspend fun sendMessage(
        messageModel: Message,
        roomId: String,
        messageId: Long,
        userId: String
    ) {
        // A new client is built for each call from the manager's home server, which is null when
        // no manager exists.
        val roomsRestClient = RoomsRestClient(AppController.instance.matrixManager?.homeServer)
        // The transaction id is the current time in seconds joined with the local message id.
        roomsRestClient.sendMessage(
            "${systemSeconedTime()}_$messageId",
            roomId,
            messageModel.toJsonObject(),
            object : ApiCallback<CreatedEvent?> {
                override fun onSuccess(info: CreatedEvent?) {
                    // Runs directly on the callback thread rather than in an IO coroutine. A
                    // missing event id is stored as an empty string.
                    messageRepo.updateEventIdMessage(
                        messageId, MessageStatus.SENT, info?.eventId.orEmpty()
                    )
                    ListenableWorker.Result.success()
                }

                // All three failure callbacks mark the local message UNSENT in a background
                // coroutine, whatever kind of error occurred.
                override fun onNetworkError(e: java.lang.Exception?) {
                    CoroutineScope(Dispatchers.IO).launch {
                        messageRepo.updateMessageStatus(messageId, MessageStatus.UNSENT)
                    }
                    ListenableWorker.Result.retry()
                }

                override fun onMatrixError(e: MatrixError?) {
                    CoroutineScope(Dispatchers.IO).launch {
                        messageRepo.updateMessageStatus(messageId, MessageStatus.UNSENT)
                    }
                }

                override fun onUnexpectedError(e: java.lang.Exception?) {
                    CoroutineScope(Dispatchers.IO).launch {
                        messageRepo.updateMessageStatus(messageId, MessageStatus.UNSENT)
                    }
                    ListenableWorker.Result.retry()
                }
            }
        )
    }

    /**
     * When there is no session or profile client, the request is skipped and isDone is never
     * invoked, so a caller waiting on it gets no answer.
     */
    suspend fun updateUserName(name: String, isDone: ((Result<Boolean>) -> Unit)) {
        AppController.instance.matrixManager?.session?.profileApiClient?.updateDisplayname(
            PreferencesHelper.userID, name, object : ApiCallback<Void> {
                override fun onSuccess(info: Void?) {
                    // Success is reported before the local name update is launched, so the caller
                    // can see success while UserRepo still holds the old name.
                    isDone.invoke(Result.success(true))
                    CoroutineScope(Dispatchers.IO).launch {
                        userRepo.updateUserName(name)
                    }
                }

                override fun onUnexpectedError(e: Exception?) {
                    // Each failure is reported as an error result. When the exception or error has
                    // no message, a fixed text naming the failure kind is used.
                    isDone.invoke(Result.error(e?.message ?: "UnexpectedError: Unknown Exception", false))
                }

                override fun onNetworkError(e: Exception?) {
                    isDone.invoke(Result.error(e?.message ?: "NetworkError: Unknown Exception", false))
                }

                override fun onMatrixError(e: MatrixError?) {
                    isDone.invoke(Result.error(e?.message ?: "MatrixError: Unknown Error", false))
                }
            }
        )
    }

    suspend fun typing(roomId: String, userId: String, isTyping: Boolean) {
        AppLogger.log("Typing(): ", "Send Typing...")
        // Sends a Matrix typing notice with a timeout of 2000 milliseconds.
        RoomsRestClient(AppController.instance.matrixManager?.homeServer).sendTypingNotification(
            roomId,
            userId,
            isTyping,
            2000,
            object : ApiCallback<Void> {
                // Every outcome is ignored, so a failed typing notice has no effect on the app.
                override fun onSuccess(info: Void?) {}
                override fun onNetworkError(e: Exception?) {}
                override fun onMatrixError(e: MatrixError?) {}
                override fun onUnexpectedError(e: Exception?) {}
            })
    }

    suspend fun uploadUserImage(imagePath: String, isRemoved: Boolean = false) {
        coroutineScope {
            AppLogger.log(TAG, "UploadUserProfileImage()")

            //create user profile image name
            val imageNameStr = System.currentTimeMillis().toString() + ".png"
            val newImage = CompressImage(imagePath)
            // This job is in its own scope, so coroutineScope does not wait for it, and it runs
            // alongside the upload below rather than after it. When isRemoved, the avatar is first
            // cleared.
            CoroutineScope(Dispatchers.IO).launch {
                if (isRemoved) {
                    AppLogger.log(TAG, "UploadUserProfileImage()->Update User Profile")
                    updateProfileAvatarMatrix("")
                }
            }
            // Without a session nothing is uploaded, but the avatar clearing above still runs when
            // isRemoved is true.
            AppController.instance.matrixManager?.session?.let { session ->
                session.mediaCache.uploadContent(
                    FileInputStream(newImage),
                    imageNameStr,
                    "image/png",
                    systemSeconedTime().toString(),
                    object : IMXMediaUploadListener {
                        override fun onUploadProgress(
                            anUploadId: String?,
                            uploadStats: IMXMediaUploadListener.UploadStats?) {
                            AppLogger.log(TAG, "UploadUserProfileImage()->Upload new profile image progress ${uploadStats?.mProgress}")
                        }

                        // The server avatar gets the raw content URL, or an empty string if it is
                        // null. The local user image gets the URL after convertMatrixUrl.
                        override fun onUploadComplete(anUploadId: String?, anUploadContentUrl: String?) {
                            AppLogger.log(TAG, "UploadUserProfileImage()->onUploadComplete")
                            CoroutineScope(Dispatchers.IO).launch {
                                AppLogger.log(TAG, "UploadUserProfileImage()->Update User Profile")
                                updateProfileAvatarMatrix(anUploadContentUrl ?: "")
                                userRepo.updateImageView(anUploadContentUrl?.convertMatrixUrl() ?: "")
                            }
                        }

                        // A start, cancel or error leaves both the server avatar and the local
                        // avatar unchanged.
                        override fun onUploadStart(anUploadId: String?) {}
                        override fun onUploadCancel(anUploadId: String?) {}
                        override fun onUploadError(anUploadId: String?, serverReturnCode: Int, message: String?) {}
                    }
                )
            }
        }
    }

    fun handleEvent() {
        AppController.instance.matrixManager?.session?.eventsApiClient?.getEventFromEventId("",
            object : ApiCallback<Event?> {
                override fun onSuccess(info: Event?) {}
                override fun onNetworkError(e: java.lang.Exception?) {}
                override fun onMatrixError(e: MatrixError?) {}
                override fun onUnexpectedError(e: java.lang.Exception?) {}
            }
        )
    }

    //upload common image
    fun uploadCommonImage(
        path: String,
        isUpload: ((String)->Unit)
    ) {
        // Runs in GlobalScope and returns at once. isUpload is called later from the upload
        // listener, not on the caller's thread.
        GlobalScope.launch {
            val imgCacheFolderName = "img_cache_${systemSeconedTime()}"
            // With a seconds value of 12345, this gives filesDir +
            // "/sent_images/img_cache_12345_sent". That path is used as the output file itself,
            // not as a folder.
            val folder = AppController.instance.applicationContext.filesDir.toString() +
                    "/sent_images/" + imgCacheFolderName + "_sent"
            val compressedImageFile = File(folder)
            val file =File(path)
            // Compresses the image with the default settings, re-encodes it as PNG, and writes the
            // result to compressedImageFile, which the upload below then reads.
            Compressor.compress(AppController.instance.applicationContext, file) {
                default()
                format(Bitmap.CompressFormat.PNG)
                destination(compressedImageFile)
            }
            val imageNameStr = System.currentTimeMillis().toString() + ".png"
            // Without a session nothing is uploaded and isUpload is never called.
            AppController.instance.matrixManager?.session?.let { session ->
                session.mediaCache.uploadContent(
                    FileInputStream(compressedImageFile),
                    imageNameStr,
                    "image/png",
                    systemSeconedTime().toString(),
                    object : IMXMediaUploadListener {
                        override fun onUploadProgress(
                            anUploadId: String?,
                            uploadStats: IMXMediaUploadListener.UploadStats?
                        ) {}

                        override fun onUploadComplete(anUploadId: String?, anUploadContentUrl: String?) {
                            // A null content URL is reported as an empty string, which callers
                            // treat as failure.
                            isUpload.invoke(anUploadContentUrl.orEmpty())
                        }

                        override fun onUploadStart(anUploadId: String?) {}
                        override fun onUploadCancel(anUploadId: String?) {}
                        // An upload error is reported as an empty string. A cancel reports nothing
                        // at all.
                        override fun onUploadError(anUploadId: String?, serverReturnCode: Int, message: String?) {
                            isUpload.invoke("")
                        }
                    }
                )
            }
        }
    }

    suspend fun updateProfileAvatarMatrix(avatarUrl: String?) {
        AppLogger.log(TAG, "updateProfileAvatarMatrix()")
        // The local URL is saved before and regardless of the server result. A null URL saves
        // an empty string.
        PreferencesHelper.saveProfilePhotoUrl(avatarUrl.convertMatrixUrl())
        val profileRestClient = ProfileRestClient(AppController.instance.matrixManager?.homeServer)
        // The raw URL is sent to the server, and it can be null or empty. uploadUserImage passes
        // an empty string here when isRemoved is true. Every outcome is only logged.
        profileRestClient.updateAvatarUrl(PreferencesHelper.userID, avatarUrl, object: ApiCallback<Void> {
            override fun onSuccess(info: Void?) { AppLogger.log(TAG,"updateProfileAvatarMatrix()->onSuccess")}
            override fun onNetworkError(e: java.lang.Exception?) { AppLogger.log(TAG,"updateProfileAvatarMatrix()->onNetworkError")}
            override fun onMatrixError(e: MatrixError?) { AppLogger.log(TAG,"updateProfileAvatarMatrix()->onMatrixError")}
            override fun onUnexpectedError(e: java.lang.Exception?) { AppLogger.log(TAG,"updateProfileAvatarMatrix()->onUnexpectedError")}
        })
    }
    suspend fun updateGroupDesc(roomId: String, newText: String) {
        // newText is sent as the room name. Only on success is the same text stored locally with
        // updateRoomName. On failure the local name stays unchanged.
        RoomsRestClient(AppController.instance.matrixManager?.homeServer).updateRoomName(roomId, newText, object : ApiCallback<Void?> {
            override fun onSuccess(info: Void?) {
                CoroutineScope(Dispatchers.IO).launch {
                    roomRepo.updateRoomName(roomId, newText)
                }
            }
            override fun onNetworkError(e: java.lang.Exception?) {}
            override fun onMatrixError(e: MatrixError?) {}
            override fun onUnexpectedError(e: java.lang.Exception?) {}
        })
    }
    /**
     * Returns at once, because uploadCommonImage does its work in its own coroutine.
     */
    suspend fun updateGroupIcon(roomId: String, path: String) {
        // imageUrl is empty when the upload failed, and then nothing is sent to the server.
        uploadCommonImage(path) { imageUrl ->
            if (imageUrl.isEmpty()) return@uploadCommonImage
            // The server gets the raw content URL, while RoomRepo stores the URL after
            // convertMatrixUrl, and only on success.
            RoomsRestClient(AppController.instance.matrixManager?.homeServer).updateAvatarUrl(roomId, imageUrl, object : ApiCallback<Void?> {
                override fun onSuccess(info: Void?) {
                    CoroutineScope(Dispatchers.IO).launch {
                        roomRepo.updateRoomAvatar(roomId, imageUrl.convertMatrixUrl())
                    }
                }
                override fun onNetworkError(e: java.lang.Exception?) {}
                override fun onMatrixError(e: MatrixError?) {}
                override fun onUnexpectedError(e: java.lang.Exception?) {}
            })
        }
    }
    fun updatePushRules() {
        AppLogger.log(TAG,"updatePushRules()")
        // Catches errors thrown while the request is built, such as the NullPointerException from
        // a missing matrixManager. Request failures arrive later through the callbacks instead.
        try {
            val homeServer = AppController.instance.matrixManager!!.homeServer
            val client = PushRulesRestClient(homeServer)
            val body = JsonObject()
            // The resulting rule is
            // {"rule_id":…,"default":true,"enabled":true,"conditions":[{"key":"type","kind":"event_match","pattern":…}],"actions":["notify"]}.
            // It matches events of the conference-invite type and asks for a notification.
            body.addProperty("rule_id", MatrixRuleIds.RULE_CALL_CONFERENCE_INVITE.type)
            body.addProperty("default", true)
            body.addProperty("enabled", true)
            val condition = JsonObject()
            condition.addProperty("key", "type")
            condition.addProperty("kind", "event_match")
            condition.addProperty("pattern", MatrixEventType.CALL_CONFERENCE_INVITE.type)
            val actions = JsonArray()
            actions.add("notify")
            val conditions = JsonArray()
            conditions.add(condition)
            body.add("conditions", conditions)
            body.add("actions", actions)
            // Adds the rule to the override kind under the same rule id that is set in the body.
            client.addRuleRaw(MatrixRuleIds.RULE_CALL_CONFERENCE_INVITE.type, "override", body, object : ApiCallback<Void?> {
                // Each outcome is only logged and nothing is retried.
                override fun onSuccess(info: Void?) {
                    AppLogger.log(TAG,"Success update rule")
                }
                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log(TAG,"Fail update rule for reason " + e?.message)

                }
                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG,"Fail update rule for reason " + e?.message)
                }
                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log(TAG,"Fail update rule for reason " + e?.message)
                }
            })
        } catch (e: Exception) {
            AppLogger.log(TAG,"Fail to push rule for reason->${e.message}")
        }
    }

    suspend fun updatePusherRules() {
        val request = JsonObject()
        // "senderId" is a literal string here, not the id of a sender, and it is paired with a
        // single "dont_notify" action.
        request.addProperty("pattern", "senderId")
        val actionArray = JsonArray()
        actionArray.add("dont_notify")
        request.add("actions", actionArray)

        try {
            val service = NetworkService.makeIbraqService()
            // This API expects the access token with a "Bearer " prefix.
            val token = "Bearer " + PreferencesHelper.accessToken

            // The response is discarded, so the caller cannot tell whether the rule was applied.
            service.preventPusherRules(token, request)
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
