/*
 * Handles the reply to a backward pagination request for the view model's room. On a reply that
 * has a chunk, it stores the end token on the view model and in preferences under roomId. It then
 * hands each event to a BackPaginationListener on an IO coroutine and posts paginationLoading
 * afterwards. Every path, failures included, posts a pair whose first value is false.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.model.TokensChunkEvents

import org.matrix.androidsdk.data.timeline.EventTimeline
import sa.t2.ibraq.ibraqEngine.handler.BackPaginationListener
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

class BackPaginateCallback(private val viewModel: MessageListViewModel) :
    ApiCallback<TokensChunkEvents> {
    override fun onSuccess(info: TokensChunkEvents?) {
        // A null response or chunk saves no token; paginationLoading is cleared with no more history.
        if (info?.chunk != null) {
            // The end token is stored before any event is processed, so the token is already
            // updated while the listener is still working through the chunk.
            viewModel.roomToken = info.end
            PreferencesHelper.saveBackPaginationToken(viewModel.roomToken, viewModel.roomId)
            val listener = BackPaginationListener()
            // This scope is not tied to the view model. paginationLoading is posted only after
            // every event in the chunk has gone to the listener.
            CoroutineScope(Dispatchers.IO).launch {
                info.chunk.forEach { listener.onEvent(it, EventTimeline.Direction.BACKWARDS, null) }
                // More history is there while the server still hands back an end token.
                viewModel.paginationLoading.postValue(Pair(false, info.end != null))
            }
        } else {
            viewModel.paginationLoading.postValue(Pair(false, false))
        }
    }

    /**
     * All three failure callbacks log the message and post the same (false, false) pair as an
     * empty reply.
     */
    override fun onUnexpectedError(e: java.lang.Exception?) {
        AppLogger.log(viewModel.TAG, "Back Paginate onUnexpectedError ${e?.message}")
        viewModel.paginationLoading.postValue(Pair(false, false))
    }

    override fun onNetworkError(e: java.lang.Exception?) {
        AppLogger.log(viewModel.TAG, "Back Paginate onNetworkError ${e?.message}")
        viewModel.paginationLoading.postValue(Pair(false, false))
    }

    override fun onMatrixError(e: MatrixError?) {
        AppLogger.log(viewModel.TAG, "Back Paginate onMatrixError ${e?.message}")
        viewModel.paginationLoading.postValue(Pair(false, false))
    }
}
