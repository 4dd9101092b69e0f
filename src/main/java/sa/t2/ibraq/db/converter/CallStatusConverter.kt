/*
 * Lets Room store CallStatus as its int code and read it back, falling back to NONE for any code
 * that CallStatus.fromInt cannot map.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.data.model.CallStatus

class CallStatusConverter {

    @TypeConverter
    fun toType(value: Int) : CallStatus {

         val callStatus = CallStatus.fromInt(value)
            return callStatus ?: CallStatus.NONE
    }

    @TypeConverter
    fun fromType(status: CallStatus): Int {

        return status.code
    }
}
