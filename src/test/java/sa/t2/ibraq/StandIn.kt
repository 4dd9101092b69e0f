package sa.t2.ibraq

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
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
        PreferencesHelper.saveMatrixMediaServerURL(server.mediaUrl())
    }

    private val prefs: SharedPreferences
        get() = PreferencesHelper::class.java.getDeclaredField("sharedPref")
            .apply { isAccessible = true }.get(PreferencesHelper) as SharedPreferences

    /**
     * The verification screen saves a local account whose server URLs are the app's defaults (its
     * deployment's servers); here the deployment is the stand-in, so the app is pointed back at it
     * whenever they are written, until [stopKeepingAppPointed].
     */
    private val keepPointed = object : SharedPreferences.OnSharedPreferenceChangeListener {
        var busy = false
        override fun onSharedPreferenceChanged(changed: SharedPreferences?, key: String?) {
            if (busy || (PreferencesHelper.aPIServerURL == server.baseUrl() + "/" && PreferencesHelper.matrixHomeServerURL == server.baseUrl()
                        && PreferencesHelper.matrixMediaServerURL == server.mediaUrl())) return
            busy = true
            pointApp()
            busy = false
        }
    }

    fun keepAppPointed() = prefs.registerOnSharedPreferenceChangeListener(keepPointed)

    fun stopKeepingAppPointed() = prefs.unregisterOnSharedPreferenceChangeListener(keepPointed)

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

    /** A finger's tap on the middle of [view] where its window shows it: the touch goes to whatever lies there. */
    fun tap(view: android.view.View) {
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity [from] asked to start, once it has, created and resumed. */
    fun <T : Activity> opened(from: Activity, cls: Class<T>, seconds: Long = 30): T {
        assertTrue("${from.javaClass.simpleName} opened nothing", waitFor(seconds) { shadowOf(from).peekNextStartedActivity() != null })
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

/** The other side of a chat: a second user who talks to the chat server over HTTP. */
class OtherUser(val phone: String) {
    private val login = StandIn.server.signIn(phone)
    private val http = okhttp3.OkHttpClient()
    val userId: String get() = login.userId()

    fun call(method: String, path: String, body: String): org.json.JSONObject {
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
     * Opens a direct chat with [other] named as the app names one (its DirectRoomParameters), under
     * the account the app is signed in to; returns its id.
     */
    fun directChatAsAppWith(other: String): String {
        val room = sa.t2.ibraq.data.model.v2.room.roomParameters.DirectRoomParameters(
            "", PreferencesHelper.getAccountIdSigned(), Pair(userId.substringAfter("_").substringBefore(":"), userId),
            Pair(other.substringAfter("_").substringBefore(":"), other)
        )
        return call("POST", "/createRoom", """{"is_direct":true,"preset":"trusted_private_chat","name":"${room.getRoomName()}",
            |"room_alias_name":"${room.getRoomAliasName()}","invite":["$other"]}""".trimMargin()).getString("room_id")
    }

    fun send(roomId: String, text: String): String =
        call("PUT", "/rooms/$roomId/send/m.room.message/t${System.nanoTime()}", """{"msgtype":"m.text","body":"$text"}""").getString("event_id")
}
