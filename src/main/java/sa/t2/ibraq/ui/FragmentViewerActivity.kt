/*
 * Hosts one fragment chosen by an integer extra, under an action bar with a back arrow. Callers
 * build the launch intent with getIntent, onCreate inflates the binding, and handleFragment maps
 * the id to a fragment and a title. Only id 0 is mapped, to ProfileSettingFragment. Id 0 is also
 * the default when the extra is absent, and any other id leaves the container empty.
 */
package sa.t2.ibraq.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ActivityFragmentViewerBinding
import sa.t2.ibraq.ui.settings.profile_setting.ProfileSettingFragment

class FragmentViewerActivity : AppCompatActivity() {

    companion object {
        private const val FRAGMENT_ID = "fragmentId"

        fun getIntent(context: Context, fragmentId: Int): Intent {
            return Intent(context, FragmentViewerActivity::class.java).apply {
                putExtra(FRAGMENT_ID, fragmentId)
            }
        }
    }

    private var activityFragmentViewerBinding: ActivityFragmentViewerBinding? = null

    /**
     * Throws if read before onCreate assigns the binding.
     */
    private val viewBinding get() = activityFragmentViewerBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityFragmentViewerBinding = ActivityFragmentViewerBinding.inflate(layoutInflater)?.apply {
            setContentView(root)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        handleFragment()
    }

    private fun getFragmentId(): Int {
        return intent.getIntExtra(FRAGMENT_ID, 0)
    }

    private fun handleFragment() {
        when (getFragmentId()) {
            0 -> {
                supportActionBar?.title = getString(R.string.pref_profile_lable)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ProfileSettingFragment.newInstance()).commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow in the toolbar behaves like the system back button, so it pops or
            // finishes instead of opening a parent activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
