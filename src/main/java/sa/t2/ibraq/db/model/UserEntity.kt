/*
 * Room entity for a user keyed by id, whose display name comes from localName when set, else from
 * getMobileNumber on senderName followed by senderNickname.
 */
package sa.t2.ibraq.db.model

import android.text.Spannable
import androidx.core.content.ContextCompat
import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

@Entity
data class UserEntity(
    @PrimaryKey
    var id: String = "",
    var name: String = "",
    var status: UserStatus = UserStatus.NONE,
    var statusMessage: String = "",
    var avatarUrl: String = "",
    var thumbnailUrl: String = "",
    var iconUrl: String = "",
    var localName: String = "",
    var lastSeen: Long = 0L,
) {
    /**
     * These two body properties sit outside the constructor, so the data class equals, hashCode,
     * copy and toString ignore them.
     */
    var senderNickname: String? = ""

    var senderName: String? = ""


    // Without a local name, shows the sender's number followed by the nickname in a lighter colour
    fun getRealNameSpannable(): Spannable {

        return if (localName.isNullOrEmpty())
            span {
                +(senderName?.getMobileNumber().toString())
                // Needs AppController.instance to be set, since the colour is resolved through its
                // application context.
                foregroundColor(
                    ContextCompat.getColor(
                        AppController.instance.applicationContext,
                        R.color.text_color_light
                    )
                ) { text(senderNickname.toString()) }
            }.build() else
            span { text(localName)
            }.build()
    }

    fun getRealName(): String {

        return if (localName.isNullOrEmpty())
            // A null senderName or senderNickname becomes the text null here, so a null senderName
            // with nickname Sam gives null Sam.
            senderName?.getMobileNumber().toString() + " " + senderNickname
         else
            localName.toString()
    }

    fun getMyProfileAvatar() {

    }
}
