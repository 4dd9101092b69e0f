/*
 * Drives the loading of older chat messages for the Paging library by asking a Matrix event
 * timeline to back-paginate. The timeline comes from the constructor and may be null. When it is
 * present, init attaches a BackPaginationListener to it, so events fetched by later backPaginate
 * calls reach that listener and are not returned from load. Each load ignores the load type and
 * paging state except for logging, waits, then either requests another batch or reports the end.
 */
package sa.t2.ibraq.data

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException

import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.timeline.EventTimeline

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.handler.BackPaginationListener
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * RemoteMediator is an experimental Paging API, so the class has to opt in.
 */
@OptIn(ExperimentalPagingApi::class)
class MessagesRemoteMediator(private val timeLine: EventTimeline?) :
    RemoteMediator<Int, MessageChatView>() {
    /**
     * Only the entry log of load uses this tag; the other logs use a fixed tag string.
     */
    private val TAG = "${this.javaClass.simpleName}: "

    /**
     * Each new mediator instance attaches its own listener to the timeline it was given.
     */
    init {
        timeLine?.addEventTimelineListener(BackPaginationListener())
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, MessageChatView>
    ): MediatorResult {

        AppLogger.log(TAG, "load()->Load Type $loadType, State $state")

        try {
            // Every load waits 3 seconds first. If the load is cancelled during this wait, the
            // CancellationException is rethrown so that cancellation propagates.
            delay(3000)
            // A null timeline, or one that cannot go further back, is reported as the end of
            // pagination, so Paging stops calling load for this source.
            if (timeLine != null && timeLine.canBackPaginate()) {

                AppLogger.log("BackPaginationListener:", "canBackPaginate true")
                // The callback only logs. load returns as soon as backPaginate gives its Boolean
                // result, without waiting for onSuccess, so the new events reach the app through
                // the timeline listener and not through this result.
                if (timeLine.backPaginate(30, false, object : ApiCallback<Int> {
                        override fun onSuccess(info: Int?) {
                            AppLogger.log("BackPaginationListener:", "onSuccess: info: $info")
                        }

                        override fun onNetworkError(e: Exception?) {
                            AppLogger.log(
                                "BackPaginationListener:",
                                "onNetworkError: info: ${e?.message}"
                            )
                        }

                        override fun onMatrixError(e: MatrixError?) {
                            AppLogger.log(
                                "BackPaginationListener:",
                                "onMatrixError: info: ${e?.message}"
                            )
                        }

                        override fun onUnexpectedError(e: Exception?) {
                            AppLogger.log(
                                "BackPaginationListener:",
                                "onUnexpectedError: info: ${e?.message}"
                            )
                        }
                    })) {
                    AppLogger.log("BackPaginationListener:", "backPaginate trur")

                    // Reporting that the end is not reached lets Paging call load again, and each
                    // such call first waits the three seconds again.
                    return MediatorResult.Success(
                        endOfPaginationReached = false
                    )
                } else {
                    AppLogger.log("BackPaginationListener:", "backPaginateFalse")

                    // A false result from backPaginate is reported as a load error rather than as
                    // the end of pagination.
                    return MediatorResult.Error(Exception("TODO"))
                }

            } else {
                AppLogger.log("BackPaginationListener:", "end reached")

                return MediatorResult.Success(
                    endOfPaginationReached = true
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.log("BackPaginationListener:", "exception: ${e.message}")

            // Failures other than cancellation become an Error result instead of escaping load.
            return MediatorResult.Error(e)
        }
    }
}
