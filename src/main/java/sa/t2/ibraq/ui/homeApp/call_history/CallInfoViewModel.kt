/*
 * Exposes a room's info as LiveData and its call history as a paged flow, and runs call history
 * removals on the IO dispatcher. The room mapping stores each delivered room in room, so
 * removeFromLog only sees a room id after getRoom's LiveData has been observed and has emitted.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.CallHistoryView
import sa.t2.ibraq.data.repo.CallHistoryRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.ui.model.RoomChatView

class CallInfoViewModel : ViewModel() {
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val callHistoryRepo = CallHistoryRepo()
    /**
     * Written only inside getRoom's mapping, so it stays null until that LiveData delivers a
     * value.
     */
    var room: RoomChatView? = null

    // Remembers the loaded room so the log removal can use its id
    fun getRoom(roomId: String) = roomRepo.getRoomInfoView(roomId).map {
        room = it
        return@map it
    }

    fun remove(position: Int): Job = viewModelScope.launch(Dispatchers.IO) {
        callHistoryRepo.remove(position)
    }

    fun removeFromLog(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Without a loaded room this passes the empty-string fallback instead of an id.
        callHistoryRepo.removeFromLog(room?.id ?: "")
    }


    fun getCallHistory(roomId: String): Flow<PagingData<CallHistoryView>> = Pager(
        config = PagingConfig(pageSize = 10)
    ) {
        // Pager calls this lambda for every new PagingSource, for example after invalidation, and
        // the !! throws if the repo returns null; cachedIn keeps loaded pages in viewModelScope so
        // new collectors reuse them.
        callHistoryRepo.getCallHistoryFor(roomId)!!
    }.flow.cachedIn(viewModelScope)
}
