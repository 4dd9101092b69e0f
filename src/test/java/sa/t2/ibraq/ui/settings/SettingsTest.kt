/*
 * Checks the settings screen: its list of cells, the notification tone settings and the conference
 * notification that uses one, the licences entry, and the problem report mail. settingsHome builds
 * PreferencesActivity after a stored login. openCell also taps a cell by its label and reaches the
 * PreferenceFragmentCompat shown through two levels of primary navigation fragments. tapRow finds
 * a preference row by title among attached children, scrolling to the end once if needed. Each
 * helper idles the main looper after every step so posted work is bound before views are read.
 */
package sa.t2.ibraq.ui.settings

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.messaging.RemoteMessage
import com.t2.reportissue.BugReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import sa.t2.ibraq.AppController
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.notification.NotificationServiceUtils
import sa.t2.ibraq.services.notificaiton.AppFirebaseMessagingService
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationApp
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationPref
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.groupWith
import java.io.File
import java.time.Duration
import java.util.zip.ZipInputStream

/** A tall screen, so that every cell of the settings list is laid out. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class SettingsTest {

    /** The settings screen as the home menu's "more" opens it, with its cells listed. */
    private fun settingsHome(): RecyclerView {
        // A login is stored before the activity is built.
        startWithStoredLogin("966501150003")
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        // Idling runs work posted during setup, so the cells are bound.
        shadowOf(Looper.getMainLooper()).idle()
        return settings.findViewById(R.id.cellsList)
    }

    /**
     * Reads only attached children, in list order; the tall screen keeps every cell attached.
     */
    private fun labels(cells: RecyclerView) =
        (0 until cells.childCount).map { cells.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }

    /** The settings screen opened on the cell labelled [cell], with the preference list it shows. */
    private fun openCell(cell: String): Pair<ActivityController<PreferencesActivity>, RecyclerView> {
        startWithStoredLogin("966501150004")
        val controller = Robolectric.buildActivity(PreferencesActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val cells = controller.get().findViewById<RecyclerView>(R.id.cellsList)
        // The label must be present; otherwise indexOf gives -1 and no child is found.
        cells.getChildAt(labels(cells).indexOf(cell)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The activity's primary navigation fragment hosts the screen; its own primary child is
        // the preference fragment whose list is returned.
        val host = controller.get().supportFragmentManager.primaryNavigationFragment!!
        return controller to (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat).listView
    }

    /** Taps the first row of [list] titled [title], scrolling down to it where it lies below the screen. */
    private fun tapRow(list: RecyclerView, title: String) {
        // Only rows currently attached can match.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(android.R.id.title)?.text?.toString() == title }
        // Scrolls to the last position only once, so the row must be on screen or near the end.
        if (row() == null) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        row()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachToneIsKeptUnderItsOwnSettingAndConferenceInvitesRingWithTheirs() {
        // The device's player opens any of its tones (the screen reads each tone's title)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val (settings, list) = openCell("Notifications")
        // The URI that choosing "ring" must store.
        val ring = "android.resource://sa.t2.ibraq/raw/ring"
        // Taps the row, checks the "ring" choice in the dialog's list and confirms with the
        // positive button.
        fun pick(row: String) {
            tapRow(list, row)
            val picker = ShadowDialog.getLatestDialog() as AlertDialog
            val choices = picker.listView
            // First list position whose item is "ring"; first throws if none is.
            val at = (0 until choices.adapter.count).first { choices.adapter.getItem(it) == "ring" }
            choices.performItemClick(choices.getChildAt(at), at, at.toLong())
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Read before the change, to prove that picking the call tone leaves the message tone
        // alone.
        val messageTone = NotificationPref.getChannelRingtone(NotificationApp.ChannelType.DirectNotificationChannel)
        pick("Ringtone")
        assertEquals(ring, NotificationPref.getChannelRingtone(NotificationApp.ChannelType.CallNotificationChannel))
        assertEquals(messageTone, NotificationPref.getChannelRingtone(NotificationApp.ChannelType.DirectNotificationChannel))

        // The conference tone is set to "ring" as well, so the invite's channel sound can be
        // checked against it.
        pick("Conference call ringtone")
        // A conference invite to a group, pushed while the app is in the background
        val other = OtherUser("966502150004")
        val roomId = groupWith(other)
        other.call("POST", "/rooms/$roomId/join", "{}")
        // Sends the conference invite as a custom event in the group, with the group's id as its
        // groupId.
        val invite = other.call("PUT", "/rooms/$roomId/send/t2.sa.ibraq.conference.invite/t1", """{"groupId":"$roomId"}""").getString("event_id")
        // Pausing and stopping the settings screen puts the app in the background for the push.
        settings.pause().stop()
        // Builds a push message with the event id, room id and type, and hands it straight to
        // onMessageReceived.
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("app@push.localhost")
                .setData(mapOf("event_id" to invite, "room_id" to roomId, "type" to "t2.sa.ibraq.conference.invite")).build()
        )
        val manager = AppController.instance.getSystemService(NotificationManager::class.java)
        assertTrue(StandIn.waitFor(30) { shadowOf(manager).getNotification(NotificationServiceUtils.CALL_CONFERENCE_NOTIFICATION_ID) != null })
        val posted = shadowOf(manager).getNotification(NotificationServiceUtils.CALL_CONFERENCE_NOTIFICATION_ID)
        // The posted notification's channel must play the chosen tone.
        assertEquals(ring, manager.getNotificationChannel(posted.channelId)?.sound?.toString())
    }

    @Test
    fun licencesOpenFromLegalAndPolicies() {
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // licences screen must resolve.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        val (settings, list) = openCell("Legal and policies")
        tapRow(list, "Licenses")
        StandIn.opened(settings.get(), OssLicensesMenuActivity::class.java)
    }

    @Test
    fun settingsHomeListsItsCells() {
        val cells = settingsHome()
        // Exact labels and order.
        assertEquals(
            listOf("Profile", "Notifications", "Media and data", "Blocked users", "Report a technical problem",
                "Legal and policies", "Invite friends", "App info"),
            labels(cells)
        )
    }

    @Test
    fun reportingAProblemMailsTheZippedLogs() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cells = settingsHome()
        // Logged before the report so the line must be in the zipped logs.
        AppLogger.log("SettingsTest", "a line the report carries")
        cells.getChildAt(labels(cells).indexOf("Report a technical problem")).performClick()

        // Built from the intent the cell's tap started.
        val report = Robolectric.buildActivity(BugReportActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.editUserDesc).setText("the chat list stays empty")
        report.findViewById<TextView>(R.id.send).performClick()

        val chooser = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The mail goes to exactly one recipient.
        assertEquals(listOf("issues@reports.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The body may begin with other text but must end with the user's description.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("the chat list stays empty"))
        val streams = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file behind the first attachment (the provider shares it under its root-path "root")
        assertEquals("sa.t2.ibraq.fileprovider", streams[0].authority)
        // Dropping the provider's "/root" prefix leaves the file's absolute path:
        // "/root/data/x.zip" gives "/data/x.zip".
        val zipped = File(streams[0].path!!.removePrefix("/root"))
        val logs = ZipInputStream(zipped.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.map { zip.readBytes().decodeToString() }.joinToString()
        }
        assertTrue(logs.contains("a line the report carries"))
    }
}
