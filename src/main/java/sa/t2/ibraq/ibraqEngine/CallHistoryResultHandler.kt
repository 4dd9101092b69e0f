package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.data.result.MessageResult

/**
 * Satisfies a required result callback, and no retry or error handling follows.
 */
object CallHistoryResultHandler : (MessageResult) -> Unit {
    override fun invoke(result: MessageResult) {
        // the result of sending the call history is ignored
    }
}
