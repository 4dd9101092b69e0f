/*
 * Builds the app's credential record from a Matrix login result, adding the phone number and
 * password and marking the user as logged in.
 */
package sa.t2.ibraq.ibraqEngine.converter

import org.matrix.androidsdk.rest.model.login.Credentials
import sa.t2.ibraq.data.model.AuthUserCredentials

fun Credentials.toAuthUserCredentials(phoneNumber: String, password: String) =
    AuthUserCredentials(
        userId = this.userId,
        accessToken = this.accessToken,
        homeServer = this.homeServer,
        deviceId = this.deviceId,
        isLoggedIn = true,
        phoneNumber = phoneNumber,
        password = password
    )
