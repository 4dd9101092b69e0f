package sa.t2.ibraq.ui.settings

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.t2.reportissue.BugReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.startWithStoredLogin
import java.io.File
import java.util.zip.ZipInputStream

/** A tall screen, so that every cell of the settings list is laid out. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class SettingsTest {

    /** The settings screen as the home menu's "more" opens it, with its cells listed. */
    private fun settingsHome(): RecyclerView {
        startWithStoredLogin("966501150003")
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return settings.findViewById(R.id.cellsList)
    }

    private fun labels(cells: RecyclerView) =
        (0 until cells.childCount).map { cells.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }

    @Test
    fun settingsHomeListsItsCells() {
        val cells = settingsHome()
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
        AppLogger.log("SettingsTest", "a line the report carries")
        cells.getChildAt(labels(cells).indexOf("Report a technical problem")).performClick()

        val report = Robolectric.buildActivity(BugReportActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.editUserDesc).setText("the chat list stays empty")
        report.findViewById<TextView>(R.id.send).performClick()

        val chooser = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("issues@reports.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("the chat list stays empty"))
        val streams = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file behind the first attachment (the provider shares it under its root-path "root")
        assertEquals("sa.t2.ibraq.fileprovider", streams[0].authority)
        val zipped = File(streams[0].path!!.removePrefix("/root"))
        val logs = ZipInputStream(zipped.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.map { zip.readBytes().decodeToString() }.joinToString()
        }
        assertTrue(logs.contains("a line the report carries"))
    }
}
