package sa.t2.ibraq.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * message_id starts null and n_tries at zero until set by the caller.
 */
@Entity(tableName = "unsent_messages")
class UnSentEntity(@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "messageId") var message_id: Long? = null,
                   @ColumnInfo(name = "failCount") var n_tries: Int = 0) {
}
