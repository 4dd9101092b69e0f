/*
 * Puts ALREADY_LOGGED_IN as true into the given Bundle only when PreferencesHelper reports a
 * login; otherwise adds nothing.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.homeApp.HomeApp

object PutLoginFlagAction : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        if (PreferencesHelper.isLogin()) {
            outState.putBoolean(HomeApp.ALREADY_LOGGED_IN, true)
        }
    }

}
