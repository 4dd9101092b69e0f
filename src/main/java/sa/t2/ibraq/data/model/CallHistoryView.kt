/*
 * Call-history row combined with room display fields (avatar, names). Its duration extension
 * subtracts startDate from endDate and formats the result with getDifferenceTime.
 */
package sa.t2.ibraq.data.model

import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.getDifferenceTime

data class CallHistoryView(
    var id: Int? = null,
    var callStatus: CallStatus = CallStatus.NONE,
    var callType: CallType = CallType.INCOMING,
    var date: Long = 0,
    var endDate: Long = 0,
    var startDate: Long = 0,
    var roomId: String = "",
    var isVideo: Boolean = false,
    var roomType: RoomType,
    var avatar: String? = "",
    var userName: String? = "",
    var nickName: String? = "",
    var groupName: String? = ""
)

/**
 * Returns an empty string instead of failing if formatting throws; an unfinished call with endDate
 * 0 gives a negative difference.
 */
fun CallHistoryView.getCallDuration(): String {
    return try {
        (this.endDate - this.startDate).getDifferenceTime()
    } catch (e: Exception) {
        ""
    }
}
