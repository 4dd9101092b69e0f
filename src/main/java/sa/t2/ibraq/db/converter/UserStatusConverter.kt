/*
 * Stores UserStatus as its string code. Reading maps the ONLINE and OFFLINE codes back and turns
 * any other string into NONE.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.db.enum_.UserStatus.NONE
import sa.t2.ibraq.db.enum_.UserStatus.OFFLINE
import sa.t2.ibraq.db.enum_.UserStatus.ONLINE

class UserStatusConverter {

    @TypeConverter
    fun toStatus(value: String) : UserStatus {

        return when(value){
            ONLINE.code -> ONLINE
            OFFLINE.code -> OFFLINE
            else -> NONE
        }

    }

    @TypeConverter
    fun fromStatus(status: UserStatus): String {
        return status.code
    }
}
