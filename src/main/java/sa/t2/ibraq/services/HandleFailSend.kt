/*
 * Records one failed send of a queued message and then retries. Offline, the message goes back to
 * UNSENT and no try is counted. Online, n_tries rises both in listOfMessages and in the unsent
 * table, and the status becomes FAIL_SEND. Both paths wait one second before calling reSync.
 */
package sa.t2.ibraq.services

import com.blankj.utilcode.util.NetworkUtils

import kotlinx.coroutines.delay

import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger

internal suspend fun SendMessageHandler.handleFailSend(unSentEntity: UnSentEntity, key: Long) {

    if (!NetworkUtils.isConnected()) {
        messageRepo.updateMessageStatus(
            unSentEntity.message_id!!,
            MessageStatus.UNSENT
        )
        AppLogger.log(TAG, "Network Not Connected : ID: ${unSentEntity.message_id}")
    } else {
        AppLogger.log(TAG, "Fail Send")
        AppLogger.log(TAG, "Inc nTries ${unSentEntity.n_tries}")
        // A key missing from listOfMessages is skipped. For example, n_tries 2 becomes 3 in the
        // cached entry.
        listOfMessages[key]?.let {
            it.n_tries = unSentEntity.n_tries.plus(1) }
        messageUnSendtDAO.incrementFail(unSentEntity.message_id!!)

        AppLogger.log(
            TAG,
            "Update status message with Id:${unSentEntity.message_id} with new status:${MessageStatus.FAIL_SEND}"
        )
        messageRepo.updateMessageStatus(
            unSentEntity.message_id!!,
            MessageStatus.FAIL_SEND
        )
    }
    AppLogger.log(TAG,"Delay 1000 milliseconed")
    delay(1000)
    reSync()
}
