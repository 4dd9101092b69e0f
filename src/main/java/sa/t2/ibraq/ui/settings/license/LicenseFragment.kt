/*
 * Builds a preference screen from an XML resource and attaches click handlers to two of its
 * entries. The "privacy_police" entry opens a privacy policy web page through an ACTION_VIEW
 * intent, choosing the page's language segment from the device locale. The "license" entry
 * launches the Google Play services open-source licenses activity. Both handlers return true so
 * the click counts as handled.
 */
package sa.t2.ibraq.ui.settings.license

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import java.util.Locale
import sa.t2.ibraq.R

class LicenseFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.license_preferences, rootKey)
        // If a key is missing from the XML, the lookup yields null and the ?.let block below skips
        // that entry.
        val privacyPreference: Preference? = findPreference("privacy_police");
        val licensePreference: Preference? = findPreference("license");

        privacyPreference?.let {
            it.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    val locale: Locale = Locale.getDefault()
                    val lang = locale.language
                    val acceptableLanguage = arrayOf("ar", "en")
                    // Only Arabic and English pages are requested; any other device language, such
                    // as "fr", falls back to "en".
                    val language = if (acceptableLanguage.contains(lang)) lang else "en"
                    val url = "http://privacypolicy.example/$language/home/PrivacyAndPolicy"
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                    return true
                }
            }
        }

        licensePreference?.let {
            it.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    // The hosting activity is the context for the explicit intent to the licenses
                    // list.
                    startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
                    return true
                }
            }
        }
    }

}
