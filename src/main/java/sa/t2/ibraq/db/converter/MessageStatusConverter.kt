/*
 * Stores MessageStatus as its int code and maps the five known codes back to their values.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageStatus.DELIVERED
import sa.t2.ibraq.db.enum_.MessageStatus.FAIL_SEND
import sa.t2.ibraq.db.enum_.MessageStatus.READ
import sa.t2.ibraq.db.enum_.MessageStatus.SENT
import sa.t2.ibraq.db.enum_.MessageStatus.UNSENT

class MessageStatusConverter {

    @TypeConverter
    fun toType(value: Int) : MessageStatus {

        // Branches are tried in order, so if two statuses shared a code the earlier branch would
        // win. A stored value matching none of the five codes reads back as UNSENT.
        return when(value){
            UNSENT.code -> UNSENT
            SENT.code -> SENT
            DELIVERED.code -> DELIVERED
            READ.code -> READ
            FAIL_SEND.code -> FAIL_SEND
            else -> UNSENT
        }
    }

    @TypeConverter
    fun fromType(status: MessageStatus): Int {
        return status.code
    }
}
