/*
 * Logs a call_inprogress analytics event whose call type follows the call's video flag, while the
 * call source is always recorded as incoming.
 */
package sa.t2.ibraq.ibraqEngine

import org.matrix.androidsdk.call.IMXCall
import sa.t2.ibraq.dsl.bundleEvent
import sa.t2.ibraq.helper.FirebaseAnalytic

class CallInProgressLogger(private val call: IMXCall?) : (FirebaseAnalytic) -> Unit {
  override fun invoke(fa: FirebaseAnalytic) {
    // The non-null assertion throws if this logger was built with a null call.
    val callType = if (call!!.isVideo)
      FirebaseAnalytic.CALL_TYPE.CALL_VIDEO
    else
      FirebaseAnalytic.CALL_TYPE.CALL_AUDIO
    fa.log("call_inprogress", fa.bundleEvent {
      putString("call_type", callType.name)
      putString("call_source", FirebaseAnalytic.CALL_SOURCE.INCOMING.name)
    })
  }
}
