/*
 * Holds a user's login and profile strings plus an optional account list, converts them into a
 * stored user record or a credentials object, and lets Android pass them between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel share one layout: eleven nullable strings
 * in declaration order, then a presence flag with an optional counted list of Account, then
 * jsonRequest last. Adding, removing or reordering a field means changing both sides together, or
 * every later read lands on the wrong value.
 */
package sa.t2.ibraq.data.model

import sa.t2.ibraq.db.enum_.UserStatus
import android.os.Parcel
import android.os.Parcelable
import sa.t2.ibraq.db.model.UserEntity

data class Model(
    var accessToken        : String?   = "",
    var avatarUrl          : String?   = "",
    var deviceId           : String?   = "",
    var iconUrl            : String?   = "",
    var id                 : String?   = "",
    var name               : String?   = "",
    var number             : String?   = "",
    var homeServer         : String?   = "",
    var thumbnailUrl       : String?   = "",
    var accountToken       : String?   = "",
    var publicAccountId    : String?   = "",
    var accountList        : List<Account>? = null,
    var jsonRequest        : String = ""
): Parcelable {

    fun toUserEntity(): UserEntity {
        // Null fields become "" here, and the two middle arguments (status and its message) keep
        // their defaults.
        return UserEntity(id ?: "", name ?: "", UserStatus.NONE, "", avatarUrl ?: "", thumbnailUrl ?: "", iconUrl ?: "")
    }

    /**
     * Null id, homeServer, accessToken, deviceId and number become "", while the remaining two
     * arguments are fixed literals rather than model fields.
     */
    fun toAuthCredentials(): AuthUserCredentials {
        return AuthUserCredentials(id ?: "", homeServer ?: "", accessToken ?: "", deviceId ?: "", true, number ?: "", "123456")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(avatarUrl)
        parcel.writeString(deviceId)
        parcel.writeString(iconUrl)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(number)
        parcel.writeString(homeServer)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(accountToken)
        parcel.writeString(publicAccountId)
        // Presence marker, then size and items when the list is present
        val list = accountList
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (account in list) {
                // Each account writes itself inline with flags 0, and the reader restores them in
                // the same order through Account.CREATOR.
                account.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(jsonRequest)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Model> {
        override fun createFromParcel(parcel: Parcel): Model {
            val accessToken = parcel.readString()
            val avatarUrl = parcel.readString()
            val deviceId = parcel.readString()
            val iconUrl = parcel.readString()
            val id = parcel.readString()
            val name = parcel.readString()
            val number = parcel.readString()
            val homeServer = parcel.readString()
            val thumbnailUrl = parcel.readString()
            val accountToken = parcel.readString()
            val publicAccountId = parcel.readString()
            val accountList: ArrayList<Account>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                accountList = ArrayList(count)
                // Counts down from the written size, so a size of 3 reads exactly three accounts.
                while (count != 0) {
                    accountList.add(Account.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                accountList = null
            }
            // jsonRequest is non-null and is written last, so a string is expected here; the
            // assertion throws if null is read.
            val jsonRequest = parcel.readString()!!
            return Model(accessToken, avatarUrl, deviceId, iconUrl, id, name, number, homeServer, thumbnailUrl,
                accountToken, publicAccountId, accountList, jsonRequest)
        }

        override fun newArray(size: Int): Array<Model?> {
            return arrayOfNulls(size)
        }
    }
}
