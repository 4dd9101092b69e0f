/*
 * Holds a chat entry to share; only roomType lacks a default and must be given.
 */
package sa.t2.ibraq.data.model

import android.text.Spannable
import sa.t2.ibraq.db.enum_.RoomType

data class ChatShareView (
    var image: String? = "",
    var name: String? = "",
    var nameSpannable: Spannable? = null,
    var mobileNumber:String ?="",
    var eventId:String ?="",
    var roomType: RoomType
)
