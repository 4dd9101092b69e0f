/*
 * Marks the stored message whose send failed as UNSENT in the repository.
 */
package sa.t2.ibraq.services.worker

import sa.t2.ibraq.db.enum_.MessageStatus

internal suspend fun SendMessageMatrixWorker.markMessageUnsent(e: FailSendMessage) {
    messegRepo.updateMessageStatus(e.messageId, MessageStatus.UNSENT)
}
