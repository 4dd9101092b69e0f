/*
 * Puts a do-nothing account authenticator in front of the OS. The service builds one
 * AccountAuthenticator when it is created and gives that authenticator's binder to every client
 * that binds. The nested class answers every account request with null, and answers feature
 * queries with false.
 */
package sa.t2.ibraq.services.contactSync

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * The authenticator the OS binds for the account type AccountSyncUtil.ACCOUNT_TYPE
 * (res/xml/authenticator.xml). The account carries no password or token: the app adds it itself
 * after login, so the operations below have nothing to do.
 */
class AccountAuthenticatorService : Service() {

    /**
     * Set in onCreate, which the OS runs before onBind, so onBind can read it without a check.
     */
    private lateinit var authenticator: AccountAuthenticator

    override fun onCreate() {
        super.onCreate()
        authenticator = AccountAuthenticator(this)
    }

    /**
     * Every bind gets the binder of the same authenticator instance.
     */
    override fun onBind(intent: Intent?): IBinder = authenticator.iBinder

    class AccountAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {
        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

        /**
         * No account is created here; AccountSyncUtil.generateAccountApp adds it directly with
         * addAccountExplicitly.
         */
        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<out String>?,
            options: Bundle?
        ): Bundle? = null

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

        /**
         * There is no token to hand out, since the account is stored with a null password and no
         * user data.
         */
        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? = null

        override fun getAuthTokenLabel(authTokenType: String?): String? = null

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? = null

        /**
         * The answer is false for any feature list, even an empty or null one, given under
         * KEY_BOOLEAN_RESULT.
         */
        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
            Bundle().apply { putBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT, false) }
    }
}
