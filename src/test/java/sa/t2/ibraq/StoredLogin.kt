package sa.t2.ibraq

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.helper.PreferencesHelper

/**
 * A user who logged in on an earlier run: the credentials and this machine's URLs are stored, and
 * the process start (AppController.onCreate, which ran before the test could store them) builds the
 * backend client and starts the chat session from them. Returns the user's chat id.
 */
fun startWithStoredLogin(phone: String): String {
    StandIn.pointApp()
    PreferencesHelper.isFirstTime // reading it ends the first start
    val login = StandIn.server.signIn(phone)
    PreferencesHelper.saveCredentials(
        AuthUserCredentials(login.userId(), login.homeServer(), login.accessToken(), login.deviceId(), true, phone, "")
    )
    AppController.instance.apiService = NetworkService.makeIbraqService()
    AppController.instance.initMatrixManager(false)
    return login.userId()
}
