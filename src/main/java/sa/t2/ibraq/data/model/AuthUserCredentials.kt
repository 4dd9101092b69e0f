package sa.t2.ibraq.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The chat login the app keeps: server credentials plus the phone number and password they were
 * made for. isLoggedIn is false for an empty instance.
 */
@Keep
@Parcelize
data class AuthUserCredentials(
    var userId: String? = "",
    var homeServer: String? = "",
    var accessToken: String? = "",
    var deviceId: String? = "",
    var isLoggedIn: Boolean = false,
    var phoneNumber: String? = "",
    var password: String? = ""
) : Parcelable
