/*
 * Serves call history to the UI as paged flows and sends deletions to the repository on the IO
 * dispatcher. callLogsHistory builds a new Pager for each search text, caches it in
 * viewModelScope, and keeps it with the query in private fields. One repository instance, created
 * with the ViewModel, backs paging, clearing and single removals.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.model.CallHistoryView
import sa.t2.ibraq.data.repo.CallHistoryRepo
import sa.t2.ibraq.helper.AppLogger

class CallHistoryViewModel : ViewModel() {
    val TAG = "CallHistoryViewModel: "
    val callHistoryRepo = CallHistoryRepo()

    /**
     * Read from the repository once, when the ViewModel is constructed.
     */
    val isEmpty = callHistoryRepo.isEmpty()

    private var currentSearchResultChat: Flow<PagingData<CallHistoryView>>? = null
    private var currentQueryValue: String? = null

    fun callLogsHistory(searchText: String): Flow<PagingData<CallHistoryView>> {
        AppLogger.log(TAG, "callLogsHistory()")
        val lastResult: Flow<PagingData<CallHistoryView>>? = currentSearchResultChat
        AppLogger.log(
            TAG,
            "Set call history last result ->" + lastResult
        )
        AppLogger.log(
            TAG,
            "Set call history search text->" + searchText
        )

        currentQueryValue = searchText
        // Page the call history from the local database, 30 entries per page
        val newResult: Flow<PagingData<CallHistoryView>> = Pager(PagingConfig(pageSize = 30)) {
            AppLogger.log(TAG, "get call historyfrom db")
            // Paging calls this factory whenever it needs a new source, such as after
            // invalidation; a null result throws here.
            callHistoryRepo.getCallHistory(searchText)!!
        }.flow
            .cachedIn(viewModelScope)
        AppLogger.log(TAG, "set current call history last result ->$newResult")

        // Each call replaces the stored flow, even when the search text repeats.
        currentSearchResultChat = newResult

        AppLogger.log(
            TAG,
            "Return  call history last result ->" + newResult
        )
        return newResult
    }

    fun clearAllLogs() {
        // Runs without waiting for the result, and is cancelled if the ViewModel is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            callHistoryRepo.wipeLogs() // delete all call logs
        }
    }

    fun remove(recordId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            callHistoryRepo.remove(recordId)
        }
    }
}
