/*
 * Shows an app-info screen through view binding. `onCreate` inflates the binding, then attaches
 * the click handler, fills the version label and underlines the privacy-policy text. Tapping that
 * text fires an `ACTION_VIEW` intent for the privacy-policy link string, leaving the URL to
 * whichever app handles it.
 */
package sa.t2.ibraq.ui.settings.app_info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import androidx.appcompat.app.AppCompatActivity
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ActivityAppInfoBinding

class AppInfoActivity : AppCompatActivity() {

    private var binding: ActivityAppInfoBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppInfoBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initClicking()
        initVersion()
        initText()
    }

    private fun initVersion() {
        binding?.versionText?.text = getString(R.string.version) + " 2.5"
    }

    private fun initText() {
        val privacyPolicyText = getString(R.string.pref_privacy_police)
        val content = SpannableString(privacyPolicyText)
        // The underline covers the whole string, from 0 to its length, with no span flags.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        binding?.termsConditionsText?.text = content
    }

    private fun initClicking() {
        binding?.termsConditionsText?.setOnClickListener {
            navigateToPrivacy()
        }
    }

    private fun navigateToPrivacy() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))
            )
        )
    }
}
