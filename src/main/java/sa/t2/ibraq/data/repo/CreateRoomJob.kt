/*
 * Starts a deferred task in the given scope that creates a room through the API. When the request
 * succeeds, it wakes each member's device, hands the new room id back through the caller's ref and
 * stores the room locally.
 */
package sa.t2.ibraq.data.repo

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.services.FCM.FirebaseTopicListener

internal fun RoomRepo.createRoomJob(
    scope: CoroutineScope,
    userId: String,
    avatarUrl: String,
    name: String,
    type: RoomType,
    memberIds: Array<String>,
    roomId: Ref.ObjectRef<String?>
) = scope.async {
    val body = JsonObject().apply {
        val modelObj = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("avatarUrl", avatarUrl)
            addProperty("name", name)
            addProperty("type", type.code)
            val members = JsonArray().apply {
                memberIds.forEach(this::add)
            }
            add("members", members)
        }

        add("model", modelObj)
        addProperty("accountId", PreferencesHelper.getAccountIdSigned())
    }
    // A null or unsuccessful response ends the task without waking devices, storing anything or
    // touching roomId.
    val resp = ibraqAPIService.createRoom(PreferencesHelper.accessToken, body)
    if (resp != null && resp.isSuccessful) {
        // Notify every invited member's device about the new room
        memberIds.forEach {
            FirebaseTopicListener.wakeApp(it)
        }

        resp.body()?.run {
            // Devices are woken on any successful response, even when the body then reports
            // failure.
            if (isSuccess) {
                model?.run {
                    // roomId is set only here, so it keeps its prior value after any failure.
                    roomId.element = id
                    insertRoom(this, true)
                }
            }
        }
    }

}
