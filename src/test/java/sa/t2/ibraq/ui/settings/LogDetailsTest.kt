/*
 * Checks that tapping a log file opens it. The test writes one HTML log into LogUtils' directory
 * and asks reportIssue to open the log details. It builds LogDetailsAcivity from the intent the
 * app started. It taps the list's first row and expects the next started intent to carry the
 * file's path under LogViewerActivity.HTML_PATH.
 */
package sa.t2.ibraq.ui.settings

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.t2.reportissue.LogDetailsAcivity
import com.t2.reportissue.LogUtils
import com.t2.reportissue.LogViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppController
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import java.io.File

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LogDetailsTest {

    @Test
    fun tappingALogFileOpensIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A day's log as LogUtils writes it (logcat does not run on this host)
        val log = File(LogUtils.getFileDir().apply { mkdirs() }, "01-06-2026.html").apply { writeText("<p>a line</p>") }
        AppController.instance.reportIssue!!.openLogDetails()
        // Robolectric records started activities without running them, so the screen is built from
        // the captured intent.
        val logs = Robolectric.buildActivity(LogDetailsAcivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        StandIn.tap(logs.findViewById<RecyclerView>(R.id.recycleView).getChildAt(0))
        // Compares with the written file's path; a missing intent or extra gives null and fails.
        assertEquals(log.path, shadowOf(logs).nextStartedActivity?.getStringExtra(LogViewerActivity.HTML_PATH))
    }
}
