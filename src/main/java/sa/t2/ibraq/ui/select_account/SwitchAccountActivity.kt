/*
 * Hosts SwitchAccountFragment and hands it the account list, the force-switching flag and the two
 * credential models received as Intent extras. The flag picks the toolbar title and decides
 * whether leaving through back or the Up arrow clears app data before the screen finishes. The
 * extras are read from the intent again each time one of the getters is used.
 */
package sa.t2.ibraq.ui.select_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.ui.base.BaseActivity

class SwitchAccountActivity : BaseActivity() {

    companion object {
        const val LOGIN_MODEL = "loginModel"
        const val AUTH_MODEL = "authModel"
        const val ACCOUNT_ARRAY = "accountArray"
        const val IS_FORCE_SWITCHING = "isForceSwitching"
        /**
         * The keys put here are the ones the private getters read back, so both sides must change
         * together; null models and a null list are stored as extras as given.
         */
        fun getIntent(
            context: Context,
            isForceSwitching: Boolean,
            authCredential: AuthUserCredentials?,
            loginModel: LoginModel?, arrayList: ArrayList<Account>?
        ): Intent {
            val intent = Intent(context, SwitchAccountActivity::class.java)
            intent.putParcelableArrayListExtra(ACCOUNT_ARRAY, arrayList)
            intent.putExtra(IS_FORCE_SWITCHING, isForceSwitching)
            intent.putExtra(LOGIN_MODEL, loginModel)
            intent.putExtra(AUTH_MODEL, authCredential)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.switch_account_activity)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title =
            if (isForceSwitching) {
                getString(R.string.switch_account)
            } else {
                getString(R.string.select_account)
            }
        // Only on first creation; after recreation the FragmentManager restores the fragment, and
        // replacing it here would swap in a fresh instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    SwitchAccountFragment.newInstance(
                        isForceSwitching,
                        accountArray,
                        authModel,
                        loginModel
                    )
                )
                .commitNow()
        }
    }

    private val accountArray: ArrayList<Account>?
        get() = intent.getParcelableArrayListExtra(ACCOUNT_ARRAY)
    /**
     * A missing extra reads as false, which selects the select-account title and clearing data on
     * exit.
     */
    private val isForceSwitching: Boolean
        get() = intent.getBooleanExtra(IS_FORCE_SWITCHING, false)
    private val authModel: AuthUserCredentials?
        get() = intent.getParcelableExtra(AUTH_MODEL)

    private val loginModel: LoginModel?
        get() = intent.getParcelableExtra(LOGIN_MODEL)

    /**
     * The default back handling runs first, then the shared exit path.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        handleOnBack()
    }

    /**
     * Outside force switching, leaving this screen discards app data through AppController; in
     * force switching it only finishes.
     */
    private fun handleOnBack() {
        if (!isForceSwitching) {
            AppController.instance.clearData()
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up arrow takes the same exit path as back and returns true so the default Up
            // navigation does not also run.
            android.R.id.home -> {
                handleOnBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
