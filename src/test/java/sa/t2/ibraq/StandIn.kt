package sa.t2.ibraq

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.helper.PreferencesHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import stubs.server.StandInServer

/** The server stand-in shared by the tests, and the app's URL preferences pointed at it. */
object StandIn {
    val server: StandInServer by lazy { StandInServer.start() }

    /** What a user's settings hold for this machine: the backend, chat and media URLs. */
    fun pointApp() {
        PreferencesHelper.saveAPIServerURL(server.baseUrl() + "/")
        PreferencesHelper.saveMatrixHomeServerURL(server.baseUrl())
        PreferencesHelper.saveMatrixMediaServerURL(server.baseUrl())
    }

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun waitFor(seconds: Long = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}

/** The other side of a chat: a second user who talks to the chat server over HTTP. */
class OtherUser(phone: String) {
    private val login = StandIn.server.signIn(phone)
    private val http = okhttp3.OkHttpClient()
    val userId: String get() = login.userId()

    private fun call(method: String, path: String, body: String): org.json.JSONObject {
        val request = okhttp3.Request.Builder()
            .url(StandIn.server.baseUrl() + "/_matrix/client/r0" + path)
            .header("Authorization", "Bearer " + login.accessToken())
            .method(method, okhttp3.RequestBody.create("application/json".toMediaTypeOrNull(), body))
            .build()
        http.newCall(request).execute().use { return org.json.JSONObject(it.body!!.string()) }
    }

    /** Opens a direct chat with [other] and returns its room id. */
    fun directChatWith(other: String): String =
        call("POST", "/createRoom", """{"is_direct":true,"preset":"trusted_private_chat","invite":["$other"]}""").getString("room_id")

    /**
     * Opens a direct chat with [other] named as the app names one ("account,user_A,user_B", the
     * app's DirectRoomParameters), under the app's signed-in account [accountId]; returns its id.
     */
    fun directChatAsAppWith(other: String, accountId: String?): String {
        val name = sa.t2.ibraq.data.model.v2.room.roomParameters.DirectRoomParameters(
            "", accountId, Pair(userId.substringAfter("_").substringBefore(":"), userId),
            Pair(other.substringAfter("_").substringBefore(":"), other)
        ).getRoomName()
        return call("POST", "/createRoom", """{"is_direct":true,"preset":"trusted_private_chat","name":"$name","invite":["$other"]}""").getString("room_id")
    }

    fun send(roomId: String, text: String): String =
        call("PUT", "/rooms/$roomId/send/m.room.message/t${System.nanoTime()}", """{"msgtype":"m.text","body":"$text"}""").getString("event_id")
}
