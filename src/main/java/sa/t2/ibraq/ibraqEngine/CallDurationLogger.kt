/*
 * Works out the last call's duration from CallsManager.callMessage and logs it as a
 * "call_duration" analytics event, with the call type, the raw difference and a minute-rounded
 * value.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.dsl.bundleEvent
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.getCallDurationInMinute

object CallDurationLogger : (FirebaseAnalytic) -> Unit {
    override fun invoke(analytic: FirebaseAnalytic) {
        // With no callMessage, both sides fall back to 0, so the logged duration is 0.
        val callDuration = (CallsManager.callMessage?.endDate ?: 0) - (CallsManager.callMessage?.startDate ?: 0)
        analytic.log("call_duration", analytic.bundleEvent {
            putString(
                "call_type",
                if (CallsManager.lastCallIsVideo) FirebaseAnalytic.CALL_TYPE.CALL_VIDEO.name else FirebaseAnalytic.CALL_TYPE.CALL_AUDIO.name
            )
            putLong("call_duration_millisecond", callDuration)
            putLong(
                "call_duration_minute_round",
                callDuration.getCallDurationInMinute()
            )
        })
    }
}
