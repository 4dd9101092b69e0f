/*
 * Persists per-message transfer state within a room as one table row.
 */
package sa.t2.ibraq.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.t2.ibraq.db.enum_.MessageProgressStatus

/**
 * Keyed by messageId in column id, so each message has at most one progress row.
 */
@Entity(tableName = "message_progress")
data class MessageProgressEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var messageId: String = "",
    var roomId: String = "",
    var type: MessageProgressStatus? = MessageProgressStatus.UPLOADING,
    var progress: Int = 0
)
