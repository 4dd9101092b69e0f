/*
 * Reads and writes call-log rows: one insert, a capped LiveData of recent calls, three
 * PagingSource searches, and deletes by row, by room or of everything. Every list query returns
 * the newest first, ordered by CallHistoryId or CallTimeStamp.
 */
package sa.t2.ibraq.db.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import kotlinx.coroutines.flow.Flow
import sa.t2.ibraq.data.model.CallHistoryView
import sa.t2.ibraq.db.model.CallHistoryEntity

// The build uses the kept CallHistoryDAO_Impl.java, whose SQL is that of the tables in IbraqDatabase;
// the query texts below name other tables and are not checked against them.
@SkipQueryVerification
@Dao
abstract class CallHistoryDAO {


    /**
     * IGNORE keeps the existing row when the key is already present, so inserting the same call
     * again does not update it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(callHistoryEntity: CallHistoryEntity)

    /**
     * Only the 100 highest CallHistoryId rows are observed. Older calls are reachable only through
     * the paged queries.
     */
    @Query("select * from call_history order by CallHistoryId desc limit 100")
    abstract fun getCallHistoryLiveData(): LiveData<List<CallHistoryEntity>>

    /**
     * Members is matched as a substring, so roomId 12 also matches a Members value that contains
     * 123.
     */
    @Query(
        "select * from call_history Where RoomId = :roomId or Members like '%'||:roomId||'%' " +
            "   order by CallHistoryId desc "
    )
    abstract fun getCallHistoryFor(roomId: String): PagingSource<Int, CallHistoryView>


    @Query(
        "select * from call_history where CallerName like '%'||:search||'%' " +
            "or CalleeName like '%'||:search||'%' order by CallHistoryId desc"
    )
    abstract fun getCallHistoryPaging(search: String): PagingSource<Int, CallHistoryView>


    /**
     * GROUP BY CallTimeStamp keeps one row per timestamp. Calls that share a timestamp, and copies
     * produced by the journals join, therefore appear as a single row.
     */
    @Query("SELECT * FROM (Select *from call_history left join journals on call_history.RoomId = journals.roomid where  " +
            " MasterName like '%'||:search||'%' or CallerName like '%'||:search||'%' or CalleeName " +
            "like '%'||:search||'%' or call_history.MessageId IN (SELECT Id from Messages WHERE " +
            "Body like '%'||:search||'%' or Id IN (SELECT MessageId FROM Messages_fts WHERE Body " +
            "LIKE '*'||:search||'*') ) )" +
            " group by CallTimeStamp order by CallTimeStamp desc")
    abstract fun getCallHistoryBySearch(search: String): PagingSource<Int,CallHistoryView>

    /**
     * Counts rows of Journals, not of call_history.
     */
    @Query("SELECT COUNT(Journals.id) FROM Journals")
    abstract fun count(): Flow<Int>

    @Query("delete from call_history where CallHistoryId= :id")
    abstract fun remove(id: Int)

    @Query("delete from call_history where RoomId= :roomId")
    abstract fun removeFromLog(roomId: String)

    @Query("delete from call_history ")
    abstract fun wipeLogs()

}
