/*
 * Room entity holding one row per message and receipt pair, with nullable delivered and read
 * values.
 */
package sa.t2.ibraq.db.model

import androidx.room.Entity

@Entity(tableName = "RoomMessageReceipt", primaryKeys = ["messageId", "receipt"])
data class RoomMessageReceiptEntity(
    var roomId: String = "",
    var eventId: String = "",
    var messageId: String = "",
    var receipt: String = "",
    var delivered: Long? = 0L,
    var read: Long? = 0L
)
