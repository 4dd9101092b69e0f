/*
 * Wraps a single FirebaseAnalytics instance and holds the event names and Bundle keys that callers
 * use. Callers put these keys into a Bundle and pass an event name to log. The instance and its
 * initial user id are set on first access of the object. After that, only setUserId changes the
 * id.
 */
package sa.t2.ibraq.helper

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import sa.t2.ibraq.AppController

object FirebaseAnalytic {

    /**
     * This runs on first access, so AppController.instance must already exist by then.
     */
    private val analytic: FirebaseAnalytics =
        FirebaseAnalytics.getInstance(AppController.instance)

    /**
     * It runs after analytic is assigned, because property initializers and init blocks run in
     * declaration order. The phone number is read once, at that moment.
     */
    init {
        analytic.setUserId(PreferencesHelper.phoneNumber)
    }

    const val LOGIN_EVENT = "login"
    const val LOGIN_EVENT_OTP = "login_otp"
    const val SIGN_UP_EVENT = "sign_up"
    const val CALL_EVENT = "call"
    const val CALL_ACCEPT_EVENT = "call_accept"
    const val CALL_NOT_RESPONSE = "call_not_response"
    const val CALL_DECLINE = "call_decline"
    const val CALL_INPROGRESS_EVENT = "call_inprogress"
    const val TRYING_CALL_EVENT = "trying_call"

    const val COUNTRY_CODE_BUNDLE = "country_code"
    const val CALL_TYPE_BUNDLE = "call_type"
    const val CALL_DURATION_MINUTE_ROUND_BUNDLE = "call_duration_minute_round"
    const val CALL_DURATION_MILLISECOND_BUNDLE = "call_duration_millisecond"
    const val CALL_LOCATION_BUNDLE = "call_location"
    const val CALL_SOURCE_BUNDLE = "call_source"
    const val CALL_DURATION = "call_duration"

    fun setUserId(userId: String) {
        analytic.setUserId(userId)
    }

    /**
     * bundle defaults to null, which logs the event with no parameters.
     */
    fun log(event: String, bundle: Bundle? = null) {
        analytic.logEvent(event, bundle)
    }

    enum class CALL_SOURCE(code: String) {
        INCOMING("incoming"), OUTGOING("outgoing")
    }

    enum class CALL_LOCATION(code: String) {
        CHAT_LIST("chat_list"), CONTACT_LIST("contact_list"), CHAT_SCREEN("chat_screen"),
        MISSED_CALL_NOTIFICATION("missed_call_notification"), CALL_HISTORY("call_history"),
        REQUEST_CALL("request_call"),
        CALL_INFO("call_info")
    }

    enum class CALL_TYPE(code: String) {
        CALL_AUDIO("call_audio"), CALL_VIDEO("call_video")
    }

}
