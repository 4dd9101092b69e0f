/*
 * Hosts a navigation graph of settings screens in `R.id.navigation_setting` and ties the action
 * bar to it, with the home settings screen as the only top-level destination. The system Back
 * button and the action-bar Up button both go through `handleOnBack`. On the profile, license and
 * notification settings screens it steps back inside the graph. On any other destination it
 * finishes the activity. `navController` is assigned in `onCreate` and dereferenced with `!!`
 * afterwards, so back handling must not run before `onCreate`.
 */
package sa.t2.ibraq.ui.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import sa.t2.ibraq.R
import sa.t2.ibraq.ui.base.BaseActivity

class PreferencesActivity : BaseActivity() {

    companion object {
        fun getIntent() {}
    }

    /**
     * Nullable only because it is set in `onCreate`; `handleOnBack` and `onCreate` both assert it
     * is non-null.
     */
    var navController: NavController? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_setting)
        navController = findNavController(R.id.navigation_setting)
        // Only the home settings screen counts as top-level, so the navigation setup treats it as
        // the root. The fallback listener returns false, which reports Up as unhandled when there
        // is nothing left to navigate up to.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home_setting
            )
        ).setDrawerLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }.build()
        setupActionBarWithNavController(navController!!, appBarConfiguration)

        // Set after `setupActionBarWithNavController` so the custom back arrow is shown even on
        // the top-level screen. There, pressing it is how the user leaves the activity.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Returns to the previous graph screen from the three sub-screens and closes the activity
     * everywhere else. `isNoBack` is true when the step stayed inside the graph. For example, on
     * the profile screen it is true and the activity stays open; on the home settings screen it is
     * false and `finish()` runs.
     */
    private fun handleOnBack() {
        val isNoBack = when (navController!!.currentDestination?.id) {
            R.id.navigation_profile_setting,
            R.id.navigation_license_setting,
            R.id.navigation_notificaiton_setting -> {
                // Enabled callbacks (for example, ones registered by the current fragment) get the
                // first chance to handle the press. Without any, the graph simply navigates up.
                if (onBackPressedDispatcher.hasEnabledCallbacks()) {
                    onBackPressedDispatcher.onBackPressed()
                } else navController?.navigateUp()
                true
            }
            else -> false
        }

        // Re-applied after each step because destination changes update the action bar's Up state,
        // which could otherwise hide the back arrow.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (!isNoBack) {
            finish()
        }
    }

    /**
     * Replaces the default behaviour so the current graph destination decides between stepping
     * back and finishing.
     */
    override fun onBackPressed() {
        handleOnBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button

            android.R.id.home -> {
                // Up follows exactly the same path as Back; returning true marks the item as
                // consumed.
                handleOnBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
