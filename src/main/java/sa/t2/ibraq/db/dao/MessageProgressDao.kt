/*
 * Tracks transfer progress per message id. Rows are inserted or replaced, have their progress
 * updated, are observed as a Flow, and are deleted.
 */
package sa.t2.ibraq.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import sa.t2.ibraq.db.model.MessageProgressEntity

@Dao
abstract class MessageProgressDao {


    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    /**
     * REPLACE lets a repeated insert reset the row. updateProgress only changes a row that already
     * exists.
     */
    abstract suspend fun insert(messageProgressEntity: MessageProgressEntity)

    /**
     * Emits null while no row exists, including after delete.
     */
    @Query("Select * from message_progress where id =:messageId")
    abstract fun getMessage(messageId: String): Flow<MessageProgressEntity?>


    @Query("Select * from message_progress where id =:messageId")
    abstract fun checkMessageExist(messageId: String): MessageProgressEntity?

    @Query("UPDATE message_progress set progress =:progress where id =:messageId")
    abstract suspend fun updateProgress(messageId: String, progress: Int)

    @Query("delete from message_progress where id =:messageId")
    abstract suspend fun delete(messageId: String)


}
