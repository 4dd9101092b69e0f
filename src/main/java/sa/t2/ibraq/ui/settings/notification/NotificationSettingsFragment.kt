/*
 * Shows the notification settings screen and turns each choice into two writes: a display label
 * saved through PreferencesHelper, and a call on the matching notification helper (direct message,
 * group message, call or group call) that updates its channel. onCreatePreferences inflates the
 * XML, binds preferences by key, attaches listeners, then fills in summaries. Tone, vibration and
 * light rows open dialogs whose callbacks push the new value, save its label and refresh the row
 * summary; the three switches store their boolean directly. saveDefaultValue seeds any missing
 * label and channel value before summaries are read, so a first visit shows defaults instead of
 * blanks.
 */
package sa.t2.ibraq.ui.settings.notification

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import com.kevalpatel.ringtonepicker.RingtonePickerDialog
import com.kevalpatel.ringtonepicker.RingtonePickerListener

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils
import sa.t2.ibraq.services.notificaiton.notification_utils.CallNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.DirectMessageNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupCallNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupMessageNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationApp
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationPref

class NotificationSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Nullable because findPreference returns null for a key absent from the XML; every use goes
     * through ?. so a missing entry only leaves that row inert.
     */
    private var ringtonePref: Preference? = null
    private var vibrateMessage: Preference? = null
    private var lightMessage: Preference? = null
    /**
     * The lateinit switches must be assigned by initReference before initPreference reads them, or
     * access throws.
     */
    private lateinit var highPrioritySummaryMessage: SwitchPreferenceCompat
    private var notificationToneGroups: Preference? = null
    private var vibrateGroups: Preference? = null
    private var lightGroups: Preference? = null
    private lateinit var highPrioritySummaryGroups: SwitchPreferenceCompat
    private var callRingtone: Preference? = null
    private var vibrateCalls: Preference? = null
    private var callRingtoneGroup: Preference? = null
    private var vibrateCallsGroup: Preference? = null
    private lateinit var conversationTone: SwitchPreferenceCompat
    private var conferenceCallRingtone: Preference? = null
    /**
     * Prefix passed to AppLogger.log by the ringtone picker callback.
     */
    private val TAG = "NotificationSettingsFragment: "
    /**
     * Order matters: the XML must be inflated before findPreference can resolve keys, and
     * references must be bound before listeners and summaries use them.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.new_notification_preferences, rootKey)
        initReference()
        initPreference()
        initSummary()

    }

    private fun initReference() {
        //Message
        ringtonePref = findPreference("notification_tone")
        vibrateMessage = findPreference("vibrate_message")
        lightMessage = findPreference("light_message")
        // A cast of null throws, so this key must exist in the XML and be a
        // SwitchPreferenceCompat; the same holds for the other two switch keys.
        highPrioritySummaryMessage = findPreference<Preference>("high_priority_summary_message") as SwitchPreferenceCompat
        //Groups
        notificationToneGroups = findPreference("notification_tone_groups")
        vibrateGroups = findPreference("vibrate_groups")
        lightGroups = findPreference("light_groups")
        highPrioritySummaryGroups = findPreference<Preference>("high_priority_summary_groups") as SwitchPreferenceCompat
        //Calls
        callRingtone = findPreference("call_ringtone")
        vibrateCalls = findPreference("vibrate_calls")
        callRingtoneGroup = findPreference("call_ringtone_group")
        vibrateCallsGroup = findPreference("vibrate_calls_group")

        conversationTone = findPreference<Preference>("conversation_tone") as SwitchPreferenceCompat
        conferenceCallRingtone = findPreference("conference_call_ringtone")
    }


    private fun initPreference() {

        // A null stored flag counts as off, so a value that was never saved shows the switch
        // unchecked.
        conversationTone.isChecked = PreferencesHelper.getNotificaiotnTone() ?: false
        highPrioritySummaryMessage.isChecked = PreferencesHelper.messageNotificationTone ?: false
        highPrioritySummaryGroups.isChecked = PreferencesHelper.messageGroupNotificationTone ?: false


        // Each click listener returns true to mark the click as handled; the RingtoneType passed
        // decides which channel, picker title and stored keys the dialog works on.
        ringtonePref?.setOnPreferenceClickListener {
            showRingtoneDialog(RingtoneType.MESSAGE)
            true
        }
        lightMessage?.setOnPreferenceClickListener {
            showLightDialog(RingtoneType.MESSAGE)
            true
        }
        lightGroups?.setOnPreferenceClickListener {
            showLightDialog(RingtoneType.GROUP)
            true
        }
        callRingtone?.setOnPreferenceClickListener {
            showRingtoneDialog(RingtoneType.CALL)
            true
        }
        conferenceCallRingtone?.setOnPreferenceClickListener {
            showRingtoneDialog(RingtoneType.CONFERENCE)
            true
        }
        notificationToneGroups?.setOnPreferenceClickListener {
            showRingtoneDialog(RingtoneType.GROUP)
            true
        }

        // Returning true lets the switch accept newValue; the stored flag is written inside the
        // listener so it matches the new checked state.
        conversationTone.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            PreferencesHelper.saveNotificaitonTone(newValue as Boolean)
            true
        }
        highPrioritySummaryMessage.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            PreferencesHelper.saveMessageNotificationTone(newValue as Boolean)
            // Checked maps to IMPORTANCE_HIGH and unchecked to IMPORTANCE_DEFAULT, e.g. turning
            // the switch on asks the direct message helper for high importance.
            DirectMessageNotification().notifyNewPriority(if (newValue == true) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT)
            true
        }
        highPrioritySummaryGroups.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            PreferencesHelper.saveMessageGroupNotificationTone(newValue as Boolean)
            GroupMessageNotification().notifyNewPriority(if (newValue == true) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT)
            true
        }

        // Only four rows open the vibrate dialog: message, call, group and group call.
        vibrateMessage?.setOnPreferenceClickListener {
            showVibrateDialog(RingtoneType.MESSAGE); true
        }
        vibrateCalls?.setOnPreferenceClickListener {
            showVibrateDialog(RingtoneType.CALL); true
        }
        vibrateGroups?.setOnPreferenceClickListener {
            showVibrateDialog(RingtoneType.GROUP); true
        }
        callRingtoneGroup?.setOnPreferenceClickListener {
            showRingtoneDialog(RingtoneType.GROUP_CALL); true
        }
        vibrateCallsGroup?.setOnPreferenceClickListener {
            showVibrateDialog(RingtoneType.GROUP_CALL); true
        }
    }

    private fun initSummary() {
        // Runs synchronously first so that every label key read below (apart from any a helper
        // call fails to save) already holds a value on a first launch.
        saveDefaultValue()
        // Handler() binds to the calling thread's looper, here the main thread, so the summaries
        // are applied on the UI thread about 200 ms after the screen is built.
        Handler().postDelayed({
            ringtonePref?.summary = PreferencesHelper.getNameValue("toneNameMessage")
            callRingtone?.summary = PreferencesHelper.getNameValue("toneNameDirectCall")
            notificationToneGroups?.summary = PreferencesHelper.getNameValue("toneNameGroup")
            // The conference row gets no summary here; its summary is only set after a pick in
            // showRingtoneDialog, since no label is stored for it.
            callRingtoneGroup?.summary = PreferencesHelper.getNameValue("toneNameGroupCall")

            vibrateMessage?.summary = PreferencesHelper.getNameValue("vibrateNameMessage")
            vibrateGroups?.summary = PreferencesHelper.getNameValue("vibrateNameGroup")
            vibrateCalls?.summary = PreferencesHelper.getNameValue("vibrateNameDirectCall")
            vibrateCallsGroup?.summary = PreferencesHelper.getNameValue("vibrateNameGroupCall")

            lightMessage?.summary = PreferencesHelper.getNameValue("lightNameMessage")
            lightGroups?.summary =  PreferencesHelper.getNameValue("lightNameGroup")
        }, 200)
    }

    private fun saveDefaultValue() {
        // The system's default notification sound is used as the default for all four channels,
        // including the two call channels.
        val defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Needs a non-null context; its title becomes the label saved for each empty tone key.
        val defaultTitle = RingtoneManager.getRingtone(context, defaultRingtone).getTitle(context)

        // Only keys that are still empty are seeded, so a tone the user already chose is never
        // overwritten; each block pushes the value to the channel first, then saves the label.
        if (PreferencesHelper.getNameValue("toneNameMessage").isEmpty()) {
            DirectMessageNotification().notifyNewRingtone(defaultRingtone)
            PreferencesHelper.saveNameValue("toneNameMessage", defaultTitle)
        }
        if (PreferencesHelper.getNameValue("toneNameGroup").isEmpty()) {
            GroupMessageNotification().notifyNewRingtone(defaultRingtone)
            PreferencesHelper.saveNameValue("toneNameGroup", defaultTitle)
        }
        if (PreferencesHelper.getNameValue("toneNameDirectCall").isEmpty()) {
            CallNotification().notifyNewRingtone(defaultRingtone)
            PreferencesHelper.saveNameValue("toneNameDirectCall", defaultTitle)
        }
        if (PreferencesHelper.getNameValue("toneNameGroupCall").isEmpty()) {
            GroupCallNotification().notifyNewRingtone(defaultRingtone)
            PreferencesHelper.saveNameValue("toneNameGroupCall", defaultTitle)
        }

        // vibrate
        if (PreferencesHelper.getNameValue("vibrateNameMessage").isEmpty()) {
            // A null pattern stands for the default vibration, the same value the vibrate dialog
            // maps to the vibrate_default label.
            DirectMessageNotification().notifyNewVibrationMode(null)
            PreferencesHelper.saveNameValue("vibrateNameMessage", getString(R.string.vibrate_default))
        }
        if (PreferencesHelper.getNameValue("vibrateNameGroup").isEmpty()) {
            GroupMessageNotification().notifyNewVibrationMode(null)
            PreferencesHelper.saveNameValue("vibrateNameGroup", getString(R.string.vibrate_default))
        }
        if (PreferencesHelper.getNameValue("vibrateNameDirectCall").isEmpty()) {
            CallNotification().notifyNewVibrationMode(null)
            PreferencesHelper.saveNameValue("vibrateNameDirectCall", getString(R.string.vibrate_default))
        }
        if (PreferencesHelper.getNameValue("vibrateNameGroupCall").isEmpty()) {
            GroupCallNotification().notifyNewVibrationMode(null)
            PreferencesHelper.saveNameValue("vibrateNameGroupCall", getString(R.string.vibrate_default))
        }
        //light
        if (PreferencesHelper.getNameValue("lightNameMessage").isEmpty()) {
            // The purple resource color is pushed as the default light; with no attached context
            // the value falls back to 0.
            DirectMessageNotification().notifyNewLight(context?.getColor( R.color.color_purple) ?: 0)
            PreferencesHelper.saveNameValue("lightNameMessage", getString(R.string.color_purple))
        }
        if (PreferencesHelper.getNameValue("lightNameGroup").isEmpty()) {
            GroupMessageNotification().notifyNewLight(context?.getColor( R.color.color_purple) ?: 0)
            PreferencesHelper.saveNameValue("lightNameGroup", getString(R.string.color_purple))
        }
    }

    private fun showRingtoneDialog(ringtoneType: RingtoneType) {
        // Starting selection for the picker, taken from the stored call ringtone URI and then
        // possibly replaced per type below.
        var currentRingtoneUri: Uri? = PreferencesHelper.callRingtoneUri
        // The bundled raw ring resource is used only when the stored URI's string form is empty.
        if ("$currentRingtoneUri".isEmpty()) currentRingtoneUri = Uri.parse("android.resource://sa.t2.ibraq/raw/ring")

        val ringtonePickerBuilder = RingtonePickerDialog.Builder(requireActivity(), requireActivity().supportFragmentManager)

        when (ringtoneType) {
            RingtoneType.MESSAGE -> {
                // For MESSAGE the channel value replaces the start value outright, so a null
                // channel ringtone leaves the picker with no current selection.
                currentRingtoneUri = NotificationPref.getChannelRingtone(NotificationApp.ChannelType.DirectNotificationChannel)?.toUri()
            }
            // CONFERENCE keeps the stored call ringtone (or the bundled fallback) as its starting
            // selection.
            RingtoneType.CONFERENCE -> {}
            RingtoneType.CALL -> {
                // For call, group and group call the start value is replaced only when the channel
                // has a ringtone string and it converts to a URI; otherwise the earlier value
                // stays.
                NotificationPref.getChannelRingtone(NotificationApp.ChannelType.CallNotificationChannel)?.let { currentRingtoneUri = it.toUri() ?: currentRingtoneUri
                }
            }
            RingtoneType.GROUP -> {
                NotificationPref.getChannelRingtone(NotificationApp.ChannelType.GroupNotificationChannel)?.let { currentRingtoneUri = it.toUri() ?: currentRingtoneUri
                }
            }
            RingtoneType.GROUP_CALL -> {
                NotificationPref.getChannelRingtone(NotificationApp.ChannelType.GroupCallNotificationChannel)?.let { currentRingtoneUri = it.toUri() ?: currentRingtoneUri }
            }
        }
        // Builds a picker offering the default and silent entries, playing a sample while the user
        // browses; its title depends on the type.
        ringtonePickerBuilder
            .setCurrentRingtoneUri(currentRingtoneUri)
            .setTitle( when (ringtoneType) {
                RingtoneType.MESSAGE-> getString(R.string.notification_tune)
                RingtoneType.CALL -> getString(R.string.call_ringtone)
                RingtoneType.CONFERENCE -> getString(R.string.conference_call_ringtone)
                RingtoneType.GROUP -> getString(R.string.group_ringtone)
                RingtoneType.GROUP_CALL -> getString(R.string.group_call_ringtone)
            })
            .displayDefaultRingtone(true)
            .displaySilentRingtone(true)
            .setPositiveButtonText(getString(R.string.set_ringtone))
            .setCancelButtonText(getString(R.string.cancel))
            .setPlaySampleWhileSelection(true)
            .defaultRingtone("ring.ogg")
            .setListener(object : RingtonePickerListener {
                // Nothing is stored when the picker hands back a null URI; otherwise each branch
                // pushes the URI, saves the label where one is kept and updates that row's
                // summary.
                override fun OnRingtoneSelected(ringtoneName: String, ringtoneUri: Uri?) {
                    if (ringtoneUri != null) {
                        when (ringtoneType) {
                            RingtoneType.MESSAGE -> {
                                AppLogger.log(TAG, "Set Notification tone")
                                DirectMessageNotification().notifyNewRingtone(ringtoneUri)
                                PreferencesHelper.saveNameValue("toneNameMessage", ringtoneName)
                                ringtonePref?.summary = ringtoneName
                            }
                            RingtoneType.CALL -> {
                                AppLogger.log(TAG, "Set Call Ringtone")
                                // The call URI is also saved in PreferencesHelper, which makes it
                                // the starting point at the top of the next dialog of any type.
                                PreferencesHelper.saveCallRingtoneUri(ringtoneUri)
                                PreferencesHelper.saveNameValue("toneNameDirectCall", ringtoneName)
                                callRingtone?.summary = ringtoneName
                                CallNotification().notifyNewRingtone(ringtoneUri)
                            }
                            RingtoneType.CONFERENCE -> {
                                AppLogger.log(TAG, "Set Conference Call Ringtone")
                                // Conference stores only the URI and tells VOIPNotificationUtils
                                // to apply it; no label is saved for it.
                                PreferencesHelper.saveConferenceCallRingtoneUri(ringtoneUri)
                                VOIPNotificationUtils.changeConferenceRingtone(requireContext())
                                conferenceCallRingtone?.summary = ringtoneName

                            }
                            RingtoneType.GROUP -> {
                                AppLogger.log(TAG, "Set Notification group tone")
                                // Group stores the URI, saves the label, then updates the group
                                // message channel.
                                PreferencesHelper.saveGroupRingtoneUri(ringtoneUri)
                                PreferencesHelper.saveNameValue("toneNameGroup", ringtoneName)
                                GroupMessageNotification().notifyNewRingtone(ringtoneUri)
                                notificationToneGroups?.summary = ringtoneName
                            }
                            RingtoneType.GROUP_CALL -> {
                                // The group call URI is always saved, but its label and channel
                                // update happen only on API 26 (Android O) and above, the level
                                // where notification channels exist.
                                PreferencesHelper.saveGroupCallRingtoneUri(ringtoneUri)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    PreferencesHelper.saveNameValue("toneNameGroupCall", ringtoneName)
                                    GroupCallNotification().notifyNewRingtone(ringtoneUri)
                                }
                                // The summary shows the picked name on every API level, even when
                                // no label was stored.
                                callRingtoneGroup?.summary = ringtoneName
                            }
                        }
                    }
                }
            })
        // Call and conference pickers list phone ringtones; message, group and group call pickers
        // list notification sounds.
        if (ringtoneType in arrayOf(RingtoneType.CALL, RingtoneType.CONFERENCE)) {
            ringtonePickerBuilder.addRingtoneType(RingtoneManager.TYPE_RINGTONE)
        } else {
            ringtonePickerBuilder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION)
        }
        // The builder is shown only after the ringtone kind has been added.
        ringtonePickerBuilder.show()
    }
    private fun showVibrateDialog(ringtoneType: RingtoneType) {

        // Maps each label to a pattern in the platform's format of alternating wait and vibrate
        // times in milliseconds: short waits 0, vibrates 500 and pauses 5000; off is a lone 0
        // delay; default is null.
        val vibrates = hashMapOf(
            getString(R.string.vibrate_off) to longArrayOf(0),
            getString(R.string.vibrate_default) to null,
            getString(R.string.vibrate_short) to longArrayOf(0, 500, 5000),
            getString(R.string.vibrate_long) to longArrayOf(0, 1000, 5000)
        )
        // Gives the order shown in the dialog, since HashMap iteration order is unspecified; the
        // click index is looked up here, then the label is looked up in the map, so each label
        // must be distinct.
        val vibrateList = arrayOf(
            getString(R.string.vibrate_off),
            getString(R.string.vibrate_default),
            getString(R.string.vibrate_short),
            getString(R.string.vibrate_long)
        )
        AlertDialog.Builder(activity)
            .setItems(vibrateList, object :
                DialogInterface.OnClickListener {
                override fun onClick(
                    di: DialogInterface, i: Int
                ) {
                    // The dialog is closed before the new value is applied.
                    di.dismiss()
                    when (ringtoneType) {
                        RingtoneType.MESSAGE -> {
                            // Example: tapping index 2 yields the vibrate_short label, which maps
                            // to 0, 500, 5000 and is pushed to the direct message channel before
                            // the label is saved.
                            DirectMessageNotification().notifyNewVibrationMode(vibrates[vibrateList[i]])
                            PreferencesHelper.saveNameValue("vibrateNameMessage", vibrateList[i])
                            // The summary is read back from storage rather than taken from the
                            // list, so it shows what was actually saved.
                            vibrateMessage?.summary = PreferencesHelper.getNameValue("vibrateNameMessage")
                        }
                        RingtoneType.GROUP -> {
                            GroupMessageNotification().notifyNewVibrationMode(vibrates[vibrateList[i]])
                            PreferencesHelper.saveNameValue("vibrateNameGroup", vibrateList[i])
                            vibrateGroups?.summary = PreferencesHelper.getNameValue("vibrateNameGroup")
                        }
                        RingtoneType.CALL -> {
                            CallNotification().notifyNewVibrationMode(vibrates[vibrateList[i]])
                            PreferencesHelper.saveNameValue("vibrateNameDirectCall", vibrateList[i])
                            vibrateCalls?.summary = PreferencesHelper.getNameValue("vibrateNameDirectCall")
                            // Call rows also store the raw pattern; the default choice, whose
                            // pattern is null, is stored as an empty array.
                            PreferencesHelper.saveCallVibrateValue("vibrateValueDirectCall", vibrates[vibrateList[i]] ?: longArrayOf())
                        }
                        RingtoneType.GROUP_CALL -> {
                            GroupCallNotification().notifyNewVibrationMode(vibrates[vibrateList[i]])
                            PreferencesHelper.saveNameValue("vibrateNameGroupCall", vibrateList[i])
                            vibrateCallsGroup?.summary = PreferencesHelper.getNameValue("vibrateNameGroupCall")
                            PreferencesHelper.saveCallVibrateValue("vibrateValueGroupCall", vibrates[vibrateList[i]] ?: longArrayOf())
                        }
                        else -> {}
                    }
                }
            })
            .show()
    }

    private fun showLightDialog(ringtoneType: RingtoneType) {
        // Maps each light label to an ARGB color; none is TRANSPARENT, and purple comes from
        // resources, falling back to 0 with no context.
        val colors = hashMapOf(
            getString(R.string.none) to Color.TRANSPARENT,
            getString(R.string.color_white) to Color.WHITE,
            getString(R.string.color_red) to Color.RED,
            getString(R.string.color_yellow) to Color.YELLOW,
            getString(R.string.color_green) to Color.GREEN,
            getString(R.string.color_cyan) to Color.CYAN,
            getString(R.string.color_blue) to Color.BLUE,
            getString(R.string.color_purple) to (context?.getColor(R.color.color_purple) ?: 0)
        )
        // Order of the choices in the dialog; the index selects a label here, and that label
        // selects the color from the map.
        val colorList = arrayOf(
            getString(R.string.none),
            getString(R.string.color_white),
            getString(R.string.color_red),
            getString(R.string.color_yellow),
            getString(R.string.color_green),
            getString(R.string.color_cyan),
            getString(R.string.color_blue),
            getString(R.string.color_purple)
        )
        AlertDialog.Builder(activity)
            .setItems(colorList, object :
                DialogInterface.OnClickListener {
                override fun onClick(
                    di: DialogInterface, i: Int
                ) {
                    di.dismiss()
                    when (ringtoneType) {
                        RingtoneType.MESSAGE -> {
                            // Example: tapping index 2 picks the color_red label, so Color.RED
                            // goes to the direct message channel; a label missing from the map
                            // would send 0.
                            DirectMessageNotification().notifyNewLight(colors[colorList[i]] ?: 0)
                            PreferencesHelper.saveNameValue("lightNameMessage", colorList[i])
                            lightMessage?.summary = PreferencesHelper.getNameValue("lightNameMessage")
                        }
                        // Only message and group rows open this dialog; other types fall into the
                        // empty branch and nothing happens.
                        RingtoneType.GROUP -> {
                            GroupMessageNotification().notifyNewLight(colors[colorList[i]] ?: 0)
                            PreferencesHelper.saveNameValue("lightNameGroup", colorList[i])
                            lightGroups?.summary =  PreferencesHelper.getNameValue("lightNameGroup")
                        }
                        else -> {}

                    }
                }
            })
            .show()
    }

    /**
     * Selects the channel, picker title and storage keys for each dialog; the constructor number
     * is not kept as a property, so only the constant itself is used.
     */
    private enum class RingtoneType(type: Int) {
        MESSAGE(0),
        CALL(1),
        CONFERENCE(2),
        GROUP(3),
        GROUP_CALL(5),
    }

    /**
     * Holds the same short and long patterns as the vibrate dialog, with null as the default.
     */
    enum class VibrationPattern(val code: LongArray?) {
        SHORT(longArrayOf(0, 500, 5000)),
        LONG(longArrayOf(0, 1000, 5000)),
        DEFAULT(null)
    }
}
