/*
 * Gives callers access to the call log through the DAO of the shared database instance, fetched
 * once when the repository is built. Reads come back as paging sources, LiveData or a Flow.
 * Inserts suspend; removals and wiping are plain calls passed straight to the DAO.
 */
package sa.t2.ibraq.data.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import kotlinx.coroutines.flow.Flow
import sa.t2.ibraq.data.model.CallHistoryView
import sa.t2.ibraq.db.dao.CallHistoryDAO
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.CallHistoryEntity

class CallHistoryRepo() {
    val callHistoryDAO: CallHistoryDAO

    init {
        callHistoryDAO = IbraqDatabase.instance.callHistoryDAO()
    }


    suspend fun addNewHistory(callHistoryEntity: CallHistoryEntity?) {
        // A null entity is ignored, so nothing is inserted.
        callHistoryEntity?.let { callHistoryDAO.insert(it) }
    }

    fun getCallHistory(keySearch: String): PagingSource<Int, CallHistoryView> {
        // The key is wrapped in % wildcards so it matches anywhere in the searched text, for
        // example "ali" becomes "%ali%".
        return callHistoryDAO.getCallHistoryPaging("%${keySearch}%")
    }

    /**
     * Returns a PagingSource of the call history of the given room.
     */
    fun getCallHistoryFor(roomId: String): PagingSource<Int, CallHistoryView> {
        return callHistoryDAO.getCallHistoryFor(roomId)
    }

    fun getCallHistoryLiveData(): LiveData<List<CallHistoryEntity>> {
        return callHistoryDAO.getCallHistoryLiveData()
    }

    fun remove(position: Int) {
        return callHistoryDAO.remove(position)
    }

    fun removeFromLog(roomId: String) {
        return callHistoryDAO.removeFromLog(roomId)
    }

    fun wipeLogs() {
        return callHistoryDAO.wipeLogs()
    }

    /**
     * Despite the name, this emits the DAO's count, not a Boolean.
     */
    fun isEmpty(): Flow<Int> = callHistoryDAO.count()

}
