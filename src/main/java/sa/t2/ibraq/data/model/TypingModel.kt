/*
 * Parcelable pairing a room id with user strings, both defaulting empty.
 */
package sa.t2.ibraq.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TypingModel(
    var roomId: String? = "",
    var userList: ArrayList<String>? = arrayListOf()
) : Parcelable
