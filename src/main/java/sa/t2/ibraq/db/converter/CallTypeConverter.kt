/*
 * Stores CallType as its int code. A stored code that CallType.fromInt cannot map reads back as
 * INCOMING rather than failing.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.data.model.CallType

class CallTypeConverter {
    @TypeConverter
    fun toType(value: Int): CallType {
        return CallType.fromInt(value) ?: CallType.INCOMING
    }

    @TypeConverter
    fun fromType(status: CallType): Int {
        return status.code
    }
}
