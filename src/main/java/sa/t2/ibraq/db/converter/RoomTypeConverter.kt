/*
 * Stores RoomType as its int code. Reading maps the ONE_TO_ONE, GROUP and BROADCAST codes back to
 * their types, and any other stored int becomes NONE instead of an error.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.enum_.RoomType.BROADCAST
import sa.t2.ibraq.db.enum_.RoomType.GROUP
import sa.t2.ibraq.db.enum_.RoomType.NONE
import sa.t2.ibraq.db.enum_.RoomType.ONE_TO_ONE

class RoomTypeConverter {

    @TypeConverter
    fun toStatus(value: Int) : RoomType {

        return when(value){
            ONE_TO_ONE.code -> ONE_TO_ONE
            GROUP.code -> GROUP
            BROADCAST.code -> BROADCAST
            else -> NONE
        }

    }

    @TypeConverter
    fun fromStatus(status: RoomType): Int {
        return status.code
    }
}
