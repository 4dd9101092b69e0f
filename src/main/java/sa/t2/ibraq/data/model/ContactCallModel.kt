/*
 * Room entity keyed by id that stores a caller's names and avatar. getRealNameSpannable picks the
 * display text: the saved local name when one exists, otherwise the sender's mobile number
 * followed by the nickname.
 */
package sa.t2.ibraq.data.model

import android.text.Spannable
import androidx.core.content.ContextCompat
import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

@Entity
data class ContactCallModel (
        @PrimaryKey
        var id: String,
        var name: String="",
        var avatarUrl: String="",
        var localName:String="",
        var senderName:String="",
        var senderNickname:String="",
){
    /**
     * Builds a new Spannable on every call and reads the color through AppController's application
     * context.
     */
    fun getRealNameSpannable() : Spannable {
        return if (localName.isNullOrEmpty()) {
            // No local contact name: show the sender's number followed by the nickname in a lighter color
            span {
                +"${senderName.getMobileNumber()}"
                // Only the nickname is tinted; the number before it keeps the default style.
                foregroundColor(
                    ContextCompat.getColor(
                        AppController.instance.applicationContext,
                        R.color.text_color_light
                    )
                ) {
                    text("${senderNickname}")
                }
            }.build()
        } else {
            // A non-empty local name is shown alone, with no number or nickname.
            span {
                text(localName)
            }.build()
        }
    }


}
