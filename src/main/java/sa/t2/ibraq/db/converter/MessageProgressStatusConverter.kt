/*
 * Stores MessageProgressStatus as its int code, but reading tells only UPLOADING apart. Every
 * other stored int, whatever value wrote it, comes back as DOWNLOADING.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.MessageProgressStatus
import sa.t2.ibraq.db.enum_.MessageProgressStatus.DOWNLOADING
import sa.t2.ibraq.db.enum_.MessageProgressStatus.UPLOADING

class MessageProgressStatusConverter {
    @TypeConverter
    fun toType(value: Int) : MessageProgressStatus {

        return if (value == UPLOADING.code) UPLOADING else DOWNLOADING
    }

    @TypeConverter
    fun fromType(status: MessageProgressStatus): Int {
        return status.code
    }
}
