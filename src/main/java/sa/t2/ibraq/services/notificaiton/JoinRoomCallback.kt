/*
 * Turns a Matrix room-join callback into a resumed coroutine. Each outcome logs and then resumes
 * the continuation with a string naming that outcome, so the caller tells success from failure by
 * that string. A Continuation may be resumed only once, so each instance must get exactly one
 * result.
 */
package sa.t2.ibraq.services.notificaiton

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.model.sync.RoomResponse
import sa.t2.ibraq.helper.AppLogger

class JoinRoomCallback internal constructor(
    private val cont: Continuation<String>,
    private val service: AppFirebaseMessagingService,
    private val roomId: String,
) : ApiCallback<RoomResponse> {
    override fun onSuccess(info: RoomResponse?) {
        AppLogger.log(service.TAG, "Success Join $roomId")
        cont.resume("onSuccess")
    }

    override fun onUnexpectedError(e: java.lang.Exception?) {
        AppLogger.log(service.TAG, "Fail Join ${e?.message}")
        cont.resume("onUnexpectedError")
    }

    override fun onMatrixError(e: MatrixError?) {
        AppLogger.log(service.TAG, "Fail Join ${e?.message}")
        cont.resume("onMatrixError")
    }

    override fun onNetworkError(e: java.lang.Exception?) {
        AppLogger.log(service.TAG, "Fail Join ${e?.message}")
        cont.resume("onNetworkError")
    }

}
