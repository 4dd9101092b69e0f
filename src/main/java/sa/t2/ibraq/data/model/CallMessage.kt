/*
 * Call record carried inside a chat message. toEntity turns it into a CallHistoryEntity for
 * storage, and getCallDuration formats the call length the same way CallHistoryView does.
 */
package sa.t2.ibraq.data.model

import sa.t2.ibraq.db.model.CallHistoryEntity
import sa.t2.ibraq.helper.getDifferenceTime

data class CallMessage(
    var date: Long = 0,
    var startDate: Long = 0,
    var endDate: Long = 0,
    var callType: CallType,
    var callStatus: CallStatus = CallStatus.NONE,
    var isSend: Boolean = false
) {
    /**
     * The message carries no room id, so the caller passes it in; isVideo is false unless the
     * caller sets it.
     */
    fun toEntity(roomId: String, isVideo: Boolean = false): CallHistoryEntity {
        return CallHistoryEntity(
            callStatus = callStatus,
            callType = callType,
            date = date,
            endDate = endDate,
            startDate = startDate,
            roomId = roomId,
            isSend = isSend,
            isVideo = isVideo
        )
    }

}

/**
 * Any exception while formatting endDate minus startDate yields "".
 */
fun CallMessage.getCallDuration(): String {
    return try {
        (this.endDate - this.startDate).getDifferenceTime()
    } catch (e: Exception) {
        ""
    }
}
