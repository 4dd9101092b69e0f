/*
 * Wraps the conference-call endpoints: it fetches a room's active members, either once or by
 * polling, and reports the current user's join, leave or refresh state. getCallParticipant builds
 * a cold Flow around getCallParticipantsAPI. That method returns null on any failure, so the flow
 * just skips that emission. sendJoinStatus wraps the room and user ids in a "model" object and
 * picks the endpoint from the enum value. Every request reads the access token from
 * PreferencesHelper at call time, and failures are logged or swallowed rather than thrown.
 */
package sa.t2.ibraq.data.repo

import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonObject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.ActiveCallMembersModel
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

class ConferenceCallRepo {
    val TAG = "CallRepo: "
    /**
     * Built once per repo instance in init and shared by every call below.
     */
    val apiService: IbraqAPIService

    init {
        apiService = NetworkService.makeIbraqService()
    }

    /**
     * Nothing runs until the flow is collected. In periodic mode the loop never exits on its own,
     * so polling stops only when the collecting coroutine is cancelled, which delay responds to.
     */
    fun getCallParticipant(lifecycle: Lifecycle, roomId: String, isPeriodic: Boolean = false): Flow<ActiveCallMembersModel> {
        AppLogger.log(TAG, "getCallParticipant() for roomId:$roomId and isPeriodic:$isPeriodic")
        return flow {
            if (!isPeriodic) {
                val model = getCallParticipantsAPI(roomId)
                if (model != null)
                    emit(model)
            } else {
                // Poll every 5 seconds while the app is in the foreground
                while (true) {
                    // INITIALIZED is satisfied by every state except DESTROYED, so this passes
                    // whenever the app is in the foreground and the lifecycle is not destroyed.
                    if (AppUtils.isAppForeground() && (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED))) {
                        val model = getCallParticipantsAPI(roomId)
                        if (model != null)
                            emit(model)
                    } else
                        AppLogger.log(TAG, "getParticipant API not called for reason isAppInForeground->" + AppUtils.isAppForeground() + " or activity state->" + lifecycle.currentState.name)
                    // Runs after every tick, whether or not the request was made, so ticks are 5
                    // seconds plus request time apart.
                    delay(5000)
                }
            }
        }
    }

    /**
     * Gives the body only for an HTTP success whose isSuccess is true; an HTTP error, isSuccess
     * false, a null body or an exception all give null.
     */
    internal suspend fun getCallParticipantsAPI(roomId: String): ActiveCallMembersModel? {
        var model: ActiveCallMembersModel? = null
        AppLogger.log(TAG, "getCallParticipantsAPI() for roomId:$roomId")
        try {
            val response = apiService.getActiveCallMembers(PreferencesHelper.accessToken, roomId)

            if (response.isSuccessful) {
                if (response.body() != null && response.body()?.isSuccess == true)
                    model = response.body()!!
            } else {
                AppLogger.log(TAG, "Server Fail to get call participants for roomId:$roomId with error body:" + response.errorBody()?.toString())
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "Server Fail to get call participants for roomId:$roomId with with Exception:" + e.message)
        }
        return model
    }

    suspend fun sendJoinStatus(roomId: String, callUtils: CallActionState) {
        // The label is used only in logs; this exhaustive when, like the endpoint choice below,
        // must handle any new enum value.
        val callActionState = when (callUtils) {
            CallActionState.Join -> "Join"
            CallActionState.Leave -> "Leave"
            CallActionState.Refresh -> "Refresh"
        }
        AppLogger.log(TAG, "sendJoinStatus()-> callActionState=$callActionState")

        val roomJson = JsonObject()
        roomJson.addProperty("RoomId", roomId)
        roomJson.addProperty("UserId", PreferencesHelper.userID)

        // Resulting body: {"model": {"RoomId": roomId, "UserId": userID}}.
        val requestBody = JsonObject().apply {
            add("model", roomJson)
        }

        try {
            val response = when (callUtils) {
                CallActionState.Join -> apiService.joinConferenceCall(PreferencesHelper.accessToken, requestBody)
                CallActionState.Leave -> apiService.leaveConferenceCall(PreferencesHelper.accessToken, requestBody)
                CallActionState.Refresh -> apiService.refreshJoinStateConferenceCall(PreferencesHelper.accessToken, requestBody)
            }

            when (response.isSuccessful) {
                true -> {
                    val model = response.body()
                    // An HTTP success can still report hasError in its body; a null body is
                    // accepted silently.
                    if (model != null && model.hasError) {
                        AppLogger.log(TAG, "Fail to send call status {$callActionState} for reason " + model.errorMessage)
                    }
                }

                false -> AppLogger.log(TAG, "Server error to update call status {$callActionState} for reason " + response.errorBody()?.toString())
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
