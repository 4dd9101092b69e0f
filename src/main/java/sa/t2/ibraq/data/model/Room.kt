/*
 * Room as parsed by Gson, with every field defaulting to an empty value, plus two converters that
 * build an ACTIVE RoomEntity, turning nulls into empty strings and leaving message ids and times
 * at zero.
 */
package sa.t2.ibraq.data.model

import com.google.gson.annotations.SerializedName
import sa.t2.ibraq.db.enum_.RoomStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.helper.toMatrixUser

data class Room(
    @SerializedName("avatarUrl")
    var avatarUrl: String? = "",
    var creator: Creator? = Creator(),
    var id: String? = "",
    var members: List<Member>? = emptyList(),
    var name: String? = "",
    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = "",
    var type: Int? = 0
) {
    /**
     * For type 0 the stored name is name passed through toMatrixUser; otherwise it is the raw
     * name. A null type takes the raw-name branch yet still maps to RoomType.fromInt(0).
     */
    fun toEntity(): RoomEntity {
        return RoomEntity(
            id ?: "",
            if (type == 0) name?.let { toMatrixUser(it) } ?: "" else name ?: "",
            RoomType.fromInt(type ?: 0) ?: RoomType.NONE,
            RoomStatus.ACTIVE,
            avatarUrl ?: "",
            lastMessageId = 0,
            createdBy = creator?.id ?: "",
            lastMessageTime = 0,
            createdDate = 0,
        )
    }
    /**
     * Differs from toEntity only when type is 0: the name becomes the creator's id and the avatar
     * the creator's avatarUrl, not the room's own.
     */
    fun toEntityFromCreater(): RoomEntity {
        return RoomEntity(
            id ?: "",
            if (type == 0) creator?.id ?:"" else name ?: "",
            RoomType.fromInt(type ?: 0) ?: RoomType.NONE,
            RoomStatus.ACTIVE,
            if (type == 0) creator?.avatarUrl ?:"" else avatarUrl ?: "",
            lastMessageId = 0,
            createdBy = creator?.id ?: "",
            lastMessageTime = 0,
            createdDate = 0,
        )
    }
}
