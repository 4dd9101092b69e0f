/*
 * Table of notification records linking room, user and message ids; a null id lets Room generate
 * the key on insert.
 */
package sa.t2.ibraq.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications")
data class NotificaitonEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val roomId: String = "",
    val userId: String = "",
    val msgId: String = "",
    var createdDate: Long = 0L
)
