/*
 * Stores RoomStatus as its int code. Reading recognises only ACTIVE, and every other code,
 * including that of any other status, becomes NONE.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.RoomStatus

class RoomStatusConverter {

    @TypeConverter
    fun toStatus(value: Int) : RoomStatus {

        return if (value == RoomStatus.ACTIVE.code) RoomStatus.ACTIVE else  RoomStatus.NONE

    }

    @TypeConverter
    fun fromStatus(status: RoomStatus): Int {
        return status.code
    }
}
