/*
 * Starts the contact observer and requests an account sync, then routes the user. On first launch
 * it resets the stored URLs, records the first login and opens SplashScreen; otherwise
 * generalCheckLogin decides. It finishes itself in both cases.
 */
package sa.t2.ibraq.ui

import android.os.Bundle
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.services.contactSync.AccountSyncUtil
import sa.t2.ibraq.services.contactSync.ContactObserverUtil
import sa.t2.ibraq.ui.base.BaseActivity

class LaunchScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launcher theme is set before super.onCreate so that it applies when the window is
        // created.
        setTheme(R.style.AppTheme_LauncherScreen)
        super.onCreate(savedInstanceState)
        ContactObserverUtil.start(applicationContext)
        AccountSyncUtil.requestSync(applicationContext)
        if (PreferencesHelper.isFirstTime) {
            PreferencesHelper.resetUrls()
            PreferencesHelper.saveFirstTimeLogin()
            openActivity(SplashScreen::class.java)
        } else {
            generalCheckLogin()
        }
        finish()
    }

}
