/*
 * Shows the landing screen's consent sentence, with a tappable privacy-policy phrase, and an agree
 * button. onCreate inflates the binding, builds the sentence through initLabelTerms, and makes the
 * button store a new Account in PreferencesHelper before opening LoginActivity. Every visible
 * label goes through getLabel, which picks the Arabic or English half of each pair from the
 * default locale. The link's click handler opens the policy page in a browser, with the language
 * code placed in the page path.
 */
package sa.t2.ibraq.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.core.content.ContextCompat
import me.gujun.android.span.span
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.databinding.ActivityLandingBinding
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.login.LoginActivity
import java.util.Locale

class LandingActivity : BaseActivity() {
    private var activityLandingBinding: ActivityLandingBinding? = null
    /**
     * Non-null view of the binding; reading it before onCreate assigns activityLandingBinding
     * throws a NullPointerException.
     */
    private val viewBinding get() = activityLandingBinding!!
    /**
     * Each pair holds the English text first and the Arabic text second; indexes 0, 1 and 2 are
     * the lead-in, the linked phrase and the closing sentence, in display order.
     */
    private val labelHashMap = arrayOf(
        "Read our" to "اقرأ",
        " Privacy Policy." to " سياسة الخصوصية.",
        " Tap \"Agree and continue\" to accept it." to " انقر على \" الموافقة والمتابعة\" لقبولها "
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLandingBinding = ActivityLandingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initLabelTerms()
        viewBinding.btnAgree.setOnClickListener {
            PreferencesHelper.saveAccount(Account())
            openActivity(LoginActivity::class.java)
        }
    }


    private fun initLabelTerms() {
        // Joins the three labels into one spanned text in which only the middle label is colored
        // and clickable.
        val textSpan = span {
            +getLabel(0)
            span {
                textColor = ContextCompat.getColor(
                    applicationContext,
                    R.color.colorPrimaryLight
                )
                text = getLabel(1)
                // Only "ar" and "en" go into the page path; any other language, for example "fr",
                // falls back to "en".
                onClick = {
                    var lang = Locale.getDefault().language
                    lang = if (arrayOf("ar", "en").contains(lang)) {
                        lang
                    } else {
                        "en"
                    }
                    val urls = "http://app-policy.example/$lang/home/PrivacyAndPolicy"
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(urls)
                    )
                    startActivity(intent)
                }
            }
            +getLabel(2)
        }
        // The clickable span only receives taps when the TextView uses LinkMovementMethod.
        viewBinding.txtViewTerms.movementMethod = LinkMovementMethod.getInstance()
        viewBinding.txtViewTerms.text = textSpan.build()
    }

    /**
     * Any language other than "ar" gets the English text; a position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    internal fun getLabel(position: Int): String {
        val locale = Locale.getDefault()
        return if (locale.language == "ar") {
            labelHashMap[position].second
        } else {
            labelHashMap[position].first
        }
    }

}
