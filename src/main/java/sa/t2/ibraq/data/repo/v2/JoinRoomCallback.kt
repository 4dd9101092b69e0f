/*
 * Turns the Matrix SDK's callback-style room join into a suspending result. Each of the four
 * outcomes logs under the repository's TAG together with the room id, then resumes the
 * continuation. Only success resumes with true; unexpected, network and Matrix errors all resume
 * with false, so the caller gets a Boolean instead of an exception.
 */
package sa.t2.ibraq.data.repo.v2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import sa.t2.ibraq.helper.AppLogger

/**
 * A continuation may be resumed only once, so each instance must serve exactly one join call.
 */
class JoinRoomCallback(private val continuation: Continuation<Boolean>, private val roomRepo: RoomRepo_v2, private val roomId: String,) : ApiCallback<String> {


    override fun onSuccess(info: String?) {
        AppLogger.log(roomRepo.TAG, "Success Join $roomId")

        continuation.resume(true)
    }

    override fun onUnexpectedError(e: Exception?) {
        AppLogger.log(roomRepo.TAG, "onUnexpectedError Join ${roomId} with error->${e?.message}")
        continuation.resume(false)
    }

    override fun onNetworkError(e: Exception?) {
        AppLogger.log(roomRepo.TAG, "onNetworkError Join ${roomId} with error->${e?.message}")

        continuation.resume(false)
    }

    override fun onMatrixError(e: MatrixError?) {
        AppLogger.log(roomRepo.TAG, "onMatrixError Join ${roomId} with error->${e?.message}")

        continuation.resume(false)
    }
}
