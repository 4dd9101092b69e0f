/*
 * Holds a room member's name fields for display and chooses which one to show. A non-empty
 * localName wins; otherwise getMobileNumber supplies the name, with the nickname in dark text for
 * the styled form.
 */
package sa.t2.ibraq.data.model

import android.text.Spannable
import androidx.core.content.ContextCompat
import androidx.room.Ignore
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

class MembersView(
    var id: String? = "",
    var avatarUrl: String? = "",
    var name: String? = "",
    var localName: String? = "",
    var senderName: String? = "",
    var senderNickname: String? = "",
    var role: MembersType? = MembersType.NONE
) {

    @Ignore
    var isConfCallJoined = false

    fun getRealName(): Spannable {
        // A null or empty localName enters this branch.
        if (localName.isNullOrEmpty()) {
            return span {
                +"${senderName?.getMobileNumber()}"
                foregroundColor(
                    ContextCompat.getColor(AppController.instance, R.color.text_color_dark)
                ) {
                    text(senderNickname.toString())
                }
            }.build()
        }
        return span {
            text(localName.toString())
        }.build()
    }

    fun getNameMention(): String? {
        if (localName.isNullOrEmpty()) {
            // Mentions fall back to the id, not senderName.
            return id?.getMobileNumber()
        }
        return localName

    }

    fun getRealNameWithoutSpannable(): String? {
        // A null localName makes the safe call give null, so the check fails and null is returned;
        // only an empty string takes this branch.
        if (localName?.isNullOrEmpty() == true) {
            return senderName?.getMobileNumber()
        }
        return localName
    }

}
