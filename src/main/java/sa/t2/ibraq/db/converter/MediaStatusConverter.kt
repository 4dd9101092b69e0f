/*
 * Stores MediaStatus as its int code. Any stored code for which MediaStatus.fromInt returns null
 * reads back as UPLOAD_NONE.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.MediaStatus

class MediaStatusConverter {

    @TypeConverter
    fun toType(value: Int) : MediaStatus {

        val status = MediaStatus.fromInt(value)
        return status ?: MediaStatus.UPLOAD_NONE
    }

    @TypeConverter
    fun fromType(status: MediaStatus): Int {
        return status.code
    }
}
