/*
 * Carries one room's display data; only name can be reassigned, and the nullable fields default to
 * empty or zero rather than null.
 */
package sa.t2.ibraq.ui.model

import sa.t2.ibraq.db.enum_.RoomType

data class RoomChatView(
    val id: String = "",
    var name: String? = "",
    val type: RoomType = RoomType.NONE,
    val createdBy: String = "",
    val avatarUrl: String = "",

    val phoneNumber: String? = "",
    val userAvatar: String? = "",
    val lastMuteDate: Long? = 0,
    val lastMessageId: Long? = 0,
    val userThumbUrl: String? = "",
)
