/*
 * Stores MembersType as its string code. Reading gives NONE for a null or empty column, and for
 * any string other than the ADMIN, USER or MODERATOR codes.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.MembersType

class MembersTypeConverter {


    @TypeConverter
    fun toType(value: String?) : MembersType {

        if (value.isNullOrEmpty()){
            return MembersType.NONE
        }

        return when(value){

            MembersType.ADMIN.code -> MembersType.ADMIN
            MembersType.USER.code -> MembersType.USER
            MembersType.MODERATOR.code -> MembersType.MODERATOR
            else -> MembersType.NONE

        }

    }

    @TypeConverter
    fun fromType(status: MembersType): String {
        return status.code
    }


}
