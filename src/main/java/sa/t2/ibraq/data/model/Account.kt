/*
 * Holds one account's names, active period, user limit and server URLs, and makes it Parcelable by
 * hand. writeToParcel and Creator.createFromParcel must keep exactly the same field order. The
 * nullable Boolean and Int each carry a presence flag so that null survives the round trip.
 * isSignedIn and isSelected are declared in the body, so they are never parcelled, come back
 * false, and take no part in the data class equals or copy.
 */
package sa.t2.ibraq.data.model

import sa.t2.ibraq.helper.isArabic
import android.os.Parcel
import android.os.Parcelable

data class Account(
    var accountName: String? = "",
    var accountNameEn: String? = "",
    var avatarUrl: String? = "",
    var activeFrom: String? = "",
    var activeTo: String? = "",
    var id: String? = "",
    var isActive: Boolean? = false,
    var userMaxNumber: Int? = 0,
    var apiServerUrl: String? = "",
    var matrixHostUrl: String? = "",
    var pushManagerUrl: String? = "",
    var mediaServerUrl: String? = "",
) : Parcelable {

    var isSignedIn: Boolean = false

    var isSelected = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeString(accountNameEn)
        parcel.writeString(avatarUrl)
        parcel.writeString(activeFrom)
        parcel.writeString(activeTo)
        parcel.writeString(id)
        // Example: isActive = true writes 1 then 1, false writes 1 then 0, and null writes only 0,
        // which the Creator reads back as null.
        if (isActive != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive == true) 1 else 0)
        } else parcel.writeInt(0)
        if (userMaxNumber != null) {
            parcel.writeInt(1)
            parcel.writeInt(userMaxNumber!!)
        } else parcel.writeInt(0)
        parcel.writeString(apiServerUrl)
        parcel.writeString(matrixHostUrl)
        parcel.writeString(pushManagerUrl)
        parcel.writeString(mediaServerUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gives accountName when isArabic() on this account is true, else accountNameEn; either can be
     * null.
     */
    val localiseName: String?
        get() = if (this.isArabic()) {

            accountName
        } else {

            accountNameEn
        }


    class Creator : Parcelable.Creator<Account> {
        // Nullable Boolean and Int are written as a presence flag followed by the value
        override fun createFromParcel(parcel: Parcel): Account {
            // Arguments follow constructor order, which matches the write order above; moving one
            // read shifts every later field onto the wrong value.
            return Account(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Account> = Creator()
    }
}
