/*
 * Holds one chat room as shown in a list: room identity, last-message details, unread count, mute
 * and pin dates, and the contact's names. isTyping, positionView and userTyping are mutable fields
 * set after construction, and members carries @Ignore so Room skips it. The name helpers prefer
 * userLocalName.
 */
package sa.t2.ibraq.ui.model

import android.text.Spannable
import androidx.core.content.ContextCompat
import androidx.room.Ignore
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import java.util.Date

data class RoomView(
    val id: String = "",
    val name: String? = "",
    var groupName: String? = "",
    val type: RoomType = RoomType.NONE,
    val status: MessageStatus = MessageStatus.UNSENT,
    val avatarUrl: String? = "",
    val createdDate: Long = 0L,
    val createdBy: String? = "",
    val messageCreatedBy: String? = "",
    val lastMessageId: Long = 0L,
    val lastMuteDate: Long = 0L,
    val lastMessageTime: Long = 0L,
    val messageType: MessageType = MessageType.NONE,
    val unreadCount: Int = 0,
    val lastMessageText: String? = "",
    var nickName: String? = "",
    var userAvatar: String? = "",
    var userLocalName: String? = "",
    val userThumbUrl: String? = "",
    var pinnedDate: Long? = 0L,
) {
    var isTyping = false
    var positionView: Int? = null
    var userTyping: String? = ""
    @Ignore
    var members: List<MembersView>? = arrayListOf()

    // Without a local name: mobile number followed by the nickname in a lighter colour
    fun getRealNameSpannable(): Spannable {
        // A null or empty local name takes this branch, and a null name or nickName becomes the
        // text "null" through toString.
        return if (userLocalName.isNullOrEmpty()) {
            span {
                +name?.getMobileNumber().toString()
                foregroundColor(
                    ContextCompat.getColor(
                        AppController.instance.applicationContext,
                        R.color.text_color_light
                    )
                ) {
                    text(nickName.toString())
                }
            }.build()
        } else span {
            text(userLocalName ?: "")
        }.build()
    }

    fun getRealName(): String {
        // This is the plain-text form of the same choice: userLocalName "" with name "A" and
        // nickName "B" gives "A B".
        return if (userLocalName.isNullOrEmpty()) {
            "$name $nickName"
        } else userLocalName ?: ""
    }

    fun isMute(): Boolean {
        // A room counts as muted only while the mute date, converted by getDate, lies after the
        // current moment.
        return lastMuteDate.getDate().after(Date())
    }
}
