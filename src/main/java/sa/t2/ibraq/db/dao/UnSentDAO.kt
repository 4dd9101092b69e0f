/*
 * Queues unsent messages by messageId. Rows are added, read oldest first as lists or Flows, have a
 * fail counter raised or reset, and are deleted by messageId.
 */
package sa.t2.ibraq.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.UnSentEntity

@Dao
abstract class UnSentDAO{

    /**
     * IGNORE keeps the existing row, with its failCount, when the same key is inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(entity: UnSentEntity)

    @Query("SELECT * FROM unsent_messages ORDER BY messageId ASC")
    abstract fun getAllUnSentMessages(): List<UnSentEntity>

    /**
     * Returns only rows whose messageId is the id of a RoomMessage row with this type.
     */
    @Query("SELECT * FROM unsent_messages where messageId in (select id from RoomMessage where type =:messageType) ORDER BY messageId ASC")
    abstract fun getAllUnSentMessages(messageType: MessageType): List<UnSentEntity>

    /**
     * Emits only the oldest unsent row by messageId, or null when the table is empty, re-emitted
     * each time the table changes.
     */
    @Query("SELECT * FROM unsent_messages ORDER BY messageId ASC LIMIT 1")
    abstract fun getUnSentFlow(): Flow<UnSentEntity?>

    @Query("SELECT * FROM unsent_messages ORDER BY messageId ASC  ")
    abstract  fun getAllUnSentMessagesFLOW() : Flow<List<UnSentEntity>>
    /**
     * distinctUntilChanged drops an emission equal to the previous list. Room may emit again after
     * writes that leave the result unchanged.
     */
    fun getAllMessages() : Flow<List<UnSentEntity>>{
        return getAllUnSentMessagesFLOW().distinctUntilChanged()
    }

    @Query("Delete from unsent_messages where messageId = :msdId ")
    abstract fun delete(msdId: Long)

    @Query("UPDATE unsent_messages set failCount =(failCount + 1) where messageId = :messageId")
    abstract suspend fun incrementFail(messageId: Long)

    @Query("update unsent_messages set failCount =0 where messageId = :messageId")
    abstract suspend fun resetFail(messageId: Long)
}
