/*
 * Runs a preference-based settings screen. `onCreate` places `HeaderFragment` in `R.id.settings`,
 * and `onPreferenceStartFragment` swaps in the fragment named by a tapped preference, pushes it on
 * the back stack and adopts its title. The title is saved in `onSaveInstanceState`, restored on
 * recreation and reset to the activity title whenever the back stack empties. The header's avatar
 * and nickname come from `getMyProfile`, which reads the current user from the local database on
 * the IO dispatcher. `HeaderFragment` wires its preferences to ringtone pickers, sharing,
 * presence, bug reports, licenses and logs, storing choices through `PreferencesHelper`.
 */
package sa.t2.ibraq.ui.settings

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.kevalpatel.ringtonepicker.RingtonePickerDialog
import com.kevalpatel.ringtonepicker.RingtonePickerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.REQUEST_INTENT_RINGTONE_PICKER
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.shareText
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.ui.base.BaseActivity

class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
{
    val TAG = "Settings: "
    private var audioUri: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // Only on first creation: after recreation the fragment manager restores its own fragments
        // and back stack. Replacing here would throw away the restored sub-screen.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, HeaderFragment())
                .commit()
        } else {
            title = savedInstanceState.getCharSequence(TITLE_TAG)
        }
        // Popping back to the header screen leaves no entries, so the sub-screen title set in
        // `onPreferenceStartFragment` is swapped back for the activity title.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                setTitle(R.string.title_activity_settings)
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Observation follows the activity lifecycle. Every emitted user refreshes the header: the
        // avatar is converted to a thumbnail URL and drawn as a circle, and the name fills the
        // nickname view.
        getMyProfile().observe(this) { user ->
            val url = PreferencesHelper.profilePhotoUrl

            if (url != null && url.isNotEmpty() && url == user.avatarUrl) {
                user.avatarUrl
            }
            findViewById<AppCompatImageView>(R.id.imgProfile)?.loadCircleImage(user.avatarUrl.convertToThumnailURL())
            findViewById<AppCompatTextView>(R.id.nickname).text = user.name

        }
    }

    // Each call builds a fresh `liveData` block that runs on IO once observed. When no user row
    // matches `PreferencesHelper.userID`, the block returns without emitting, so observers simply
    // receive nothing.
    fun getMyProfile(): LiveData<UserEntity> = liveData(Dispatchers.IO) {
        val result = UserRepo(NetworkService.makeIbraqService()).getUserFromDB(PreferencesHelper.userID)
        emit(result ?: return@liveData)
    }
    fun setAudioUri(uri: Uri) {

        this.audioUri = uri
    }

    // Ringtone-picker results are handled only on Android O or later, with `RESULT_OK` and a
    // picked-URI extra. A non-null URI is passed to `NotificationUtil.notifyNewRingtone`; other
    // request codes fall through to `super`.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when (requestCode) {
            REQUEST_INTENT_RINGTONE_PICKER -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && resultCode == RESULT_OK && data != null && data.hasExtra(
                    RingtoneManager.EXTRA_RINGTONE_PICKED_URI
                )
            ) {
                val uri =
                    data.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

                uri?.let {
                    NotificationUtil.notifyNewRingtone(it)
                }
            }

            android.R.id.home -> onBackPressed()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    // Persists the current screen title under `TITLE_TAG` so `onCreate` can put it back after
    // recreation.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(
            TITLE_TAG,
            title
        )
    }

    // Up first pops a pushed sub-screen. Only when nothing could be popped is it treated as Back
    // for the whole activity.
    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.popBackStackImmediate()) {
            return true
        }
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    // Called by the preference framework when a preference declares a fragment class. The class
    // named by `pref.fragment` is instantiated through the fragment factory, given the
    // preference's extras as arguments and targeted at the calling fragment. It is pushed with
    // `addToBackStack` so Back or Up returns to the caller. Returning true tells the framework the
    // navigation was handled here.
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Instantiate the new Fragment
        val args = pref.extras
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            pref.fragment
        ).apply {
            arguments = args
            setTargetFragment(caller, 0)
        }
        // Replace the existing Fragment with the new Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.settings, fragment)
            .addToBackStack(null)
            .commit()
        title = pref.title
        return true
    }

    // Top-level preference screen inflated from `header_preferences`. Each preference found by key
    // gets a click or change handler, and missing keys are skipped through the nullable lookups.
    class HeaderFragment : PreferenceFragmentCompat() {

        private val REQUEST_CODE_ACTIVITY: Int = 111

        override fun onCreatePreferences(savedInstanceState: Bundle?,
                                         rootKey: String?) {
            setPreferencesFromResource(R.xml.header_preferences, rootKey)
            val notificationPreference: Preference? = findPreference("notification_tone")
            val inviteFriend: Preference? = findPreference("invite_friend")
            val appInfo: Preference? = findPreference("app_info")
            val licensesPreferences: Preference? = findPreference("licenses")
            val bugReport: Preference? = findPreference("bugReport")
            // Unlike the other lookups, this one is not null-tolerant: the XML must declare
            // `conversation_tone` as a switch, or the cast throws.
            val conErsationTone: SwitchPreferenceCompat = findPreference<Preference>("conversation_tone") as SwitchPreferenceCompat
            val callRingtone: Preference? = findPreference("call_ringtone")
            val lastSeen: Preference? = findPreference("last_seen")
            val logs: Preference? = findPreference("logs")
            // A missing stored value shows the switch as off.
            conErsationTone.isChecked = PreferencesHelper.getNotificaiotnTone() ?: false

            // Both tone preferences open the same picker; the flag decides which sound type is
            // listed and where the choice is saved.
            notificationPreference?.setOnPreferenceClickListener {

                showRingtoneDialog(false)

                true
            }
            callRingtone?.setOnPreferenceClickListener {
                showRingtoneDialog(true)

                true
            }
            inviteFriend?.setOnPreferenceClickListener {
                (activity as SettingsActivity).shareText(getString(R.string.share_out_app))
                true
            }

            // Stores the new switch value. Returning true lets the switch accept and show the
            // change.
            conErsationTone.setOnPreferenceChangeListener { preference, newValue ->
                PreferencesHelper.saveNotificaitonTone(newValue as Boolean)
                true
            }

            // The change is accepted at once, while the presence update runs in the fragment's
            // `lifecycleScope`. The local presence is first set to `NONE`, then after one second
            // the new state is advertised: `ONLINE` when switched on, otherwise `NONE` with the
            // extra flag. If the fragment is destroyed during the delay, the coroutine is
            // cancelled.
            lastSeen?.setOnPreferenceChangeListener { preference, newValue ->

                lifecycleScope.launch {
                    AppController.instance?.matrixManager?.session?.myUser?.presence = UserStatus.NONE.code
                    delay(1000)
                    if(newValue as Boolean){
                        AppController.instance.matrixRepo.advertisePresence(UserStatus.ONLINE)
                    }else{
                        AppController.instance.matrixRepo.advertisePresence(UserStatus.NONE,true)
                    }
                }

                true
            }

            bugReport?.setOnPreferenceClickListener {
                // Launched in a standalone IO scope, so opening the bug-report screen is not tied
                // to this fragment's lifecycle.
                CoroutineScope(Dispatchers.IO).launch {
                    AppController.instance.reportIssue?.openBugReportScreen()
                }

                true
            }

            appInfo?.summary = 2.5.toString()

            // Opens the Play services open-source licenses list.
            licensesPreferences?.setOnPreferenceClickListener {

                val intent = Intent(activity, OssLicensesMenuActivity::class.java)

                startActivity(intent)
                true
            }

            logs?.setOnPreferenceClickListener {
                AppController.instance.reportIssue?.openLogDetails()
                true
            }
        }



        /**
         * For calls, the picker starts from the stored call ringtone, falling back to the app's
         * raw `ring` resource when that URI's text is empty. For messages, it starts from the
         * stored message tone. Default and silent entries are offered, and a sample plays while
         * the user browses.
         */
        private fun showRingtoneDialog(isCall: Boolean) {
            PreferencesHelper.notificationMessageToneURI
            var currentRingtoneUri: Uri? = PreferencesHelper.callRingtoneUri
            if(currentRingtoneUri.toString().isEmpty())
                currentRingtoneUri = Uri.parse("android.resource://sa.t2.ibraq/raw/ring")
            val ringtoneBuilder = RingtonePickerDialog.Builder(activity!!, activity!!.supportFragmentManager)
                .setCurrentRingtoneUri(if(isCall) currentRingtoneUri else PreferencesHelper.notificationMessageToneURI?.toUri())
                .setTitle(getString(R.string.notification_tune))
                .displayDefaultRingtone(true)
                .displaySilentRingtone(true)
                .setPositiveButtonText(getString(R.string.set_ringtone))
                .setCancelButtonText(getString(R.string.cancel))
                .setPlaySampleWhileSelection(true)
                .defaultRingtone("ring.ogg")
                .setListener(object : RingtonePickerListener{
                    // A null URI changes nothing. A call choice is logged and saved as the call
                    // ringtone. A message choice is saved and handed to `NotificationUtil` so
                    // message notifications pick up the new tone.
                    override fun OnRingtoneSelected(ringtoneName: String, ringtoneUri: Uri?) {
                        ringtoneUri?.let {
                            if(isCall){
                                AppLogger.log("Settings", "Change Ringtone: Set ringtone $ringtoneUri")
                                PreferencesHelper.saveCallRingtoneUri(ringtoneUri)
                            }else {
                                PreferencesHelper.saveNotificationMessageToneURI(ringtoneUri)
                                NotificationUtil.notifyNewRingtone(ringtoneUri)

                            }
                        }
                    }

                })
            // Calls list ringtone sounds and messages list notification sounds. The type is added
            // after the listener is set but before `show()`, which needs it.
            if(isCall) ringtoneBuilder.addRingtoneType(RingtonePickerDialog.Builder.TYPE_RINGTONE)
            else
                ringtoneBuilder.addRingtoneType(RingtonePickerDialog.Builder.TYPE_NOTIFICATION)
            ringtoneBuilder.show()
        }


    }

    // Displays only what `messages_preferences` declares, with no handlers. It opens through
    // `onPreferenceStartFragment` when a preference names it.
    class MessagesFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?,
                                         rootKey: String?) {
            setPreferencesFromResource(R.xml.messages_preferences, rootKey)
        }
    }

    // Displays only what `sync_preferences` declares, with no handlers. It opens through
    // `onPreferenceStartFragment` when a preference names it.
    class SyncFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?,
                                         rootKey: String?) {
            setPreferencesFromResource(R.xml.sync_preferences, rootKey)
        }
    }

    companion object {
        /**
         * Bundle key shared by `onSaveInstanceState` and `onCreate` for the current screen title.
         */
        private const val TITLE_TAG = "settingsActivityTitle"
    }
}
