/*
 * Room entity for the CallHistory table: one row per call, with its status, type, room id, send
 * and video flags, and timestamps.
 */
package sa.t2.ibraq.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.CallType

/**
 * A null id lets Room assign the key on insert.
 */
@Entity(tableName = "CallHistory")
data class CallHistoryEntity(

    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    var callStatus: CallStatus = CallStatus.NONE,
    val callType: CallType = CallType.NONE,
    var date: Long = 0,
    var endDate: Long = 0,
    var startDate: Long = 0,
    var roomId: String = "",
    var isSend: Boolean = false,
    var isVideo: Boolean = false
)
