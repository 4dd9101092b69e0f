/*
 * Drives the app screen by screen in one test method, each step acting on the screen reached
 * before it. Each call to screen waits, through StandIn.opened, for the previous activity to start
 * the expected class, builds that activity through setup and hands it to capture. Capture runs the
 * main looper, draws the window into a bitmap and writes it under a running number kept in shots,
 * so the files sort in the order the screens were reached. StandIn.server and the app's
 * preferences are shared by both launches within the test.
 */
package sa.t2.ibraq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as its users do: the server stand-in on a free port of 127.0.0.1, then the
 * manifest's launcher activity under Robolectric; a new user goes through each screen to Home,
 * then a second start with the stored login lands on Home. Each screen reached is saved as a PNG
 * in target/screenshots. Its name keeps it out of plain test runs; run it with
 *   mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    /**
     * Counts the captures of this test instance; the next file takes the incremented value as its
     * prefix.
     */
    private var shots = 0

    private fun capture(activity: Activity) {
        // Pending layout passes and posted work run first, so the drawing shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, which a window not yet laid out has;
        // coerceAtLeast(1) turns that into a 1x1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir system property replaces the default directory, and mkdirs creates it
        // when absent.
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        // The counter goes up before formatting, so the first file is 01-<activity>.png and the
        // third is something like 03-LoginActivity.png.
        val out = File(dir, "%02d-%s.png".format(++shots, activity.javaClass.simpleName))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${activity.javaClass.name}: $out")
    }

    /**
     * Fails the test if from starts nothing within the wait or starts another class than cls.
     */
    private fun <T : Activity> screen(from: Activity, cls: Class<T>): T = StandIn.opened(from, cls).also { capture(it) }

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val phone = "0500000100"
        // The manifest's launcher intent; the run cannot go on without it, hence the assertion.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launchClass = Class.forName(launcher.component!!.className) as Class<Activity>
        val launch = Robolectric.buildActivity(launchClass, launcher).setup().get().also { capture(it) }

        val splash = screen(launch, sa.t2.ibraq.ui.SplashScreen::class.java)
        // Moves the main looper's clock two seconds ahead, so messages the splash posted with a
        // delay up to that point run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val landing = screen(splash, sa.t2.ibraq.ui.LandingActivity::class.java)
        landing.findViewById<View>(R.id.btnAgree).performClick()

        // The user's settings: the backend, chat and media URLs at this machine.
        StandIn.pointApp()
        // For 0500000100, drop(1) gives 500000100 and the account is made for 966500000100, the
        // same form smsTextFor is asked for below.
        StandIn.server.addAccount("966" + phone.drop(1), "3001", "Clinic", "Clinic")
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A ready SIM with country sa is set before LoginActivity is built.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(tm).setSimCountryIso("sa")
        val login = screen(landing, sa.t2.ibraq.ui.login.LoginActivity::class.java)
        login.findViewById<EditText>(R.id.edtPhoneNumber).setText(phone)
        // The login tap is followed by a dialog whose positive button the next line presses.
        login.findViewById<View>(R.id.btnLogin).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        val code = screen(login, sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationActivity::class.java)
        // The SMS the backend sent, handed in as the SMS Retriever does.
        context.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, StandIn.server.smsTextFor("966" + phone.drop(1))))

        val switch = screen(code, sa.t2.ibraq.ui.select_account.SwitchAccountActivity::class.java)
        val accounts = switch.findViewById<RecyclerView>(R.id.listView)
        // The first row may not be bound when the screen opens; waitFor runs the looper until it
        // is, for up to 15 seconds, and the !! below throws if it never comes.
        StandIn.waitFor { accounts.findViewHolderForAdapterPosition(0) != null }
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        switch.findViewById<View>(R.id.btn_nExt).performClick()

        val profile = screen(switch, sa.t2.ibraq.ui.createProfile.CreateProfileActivity::class.java)
        profile.findViewById<EditText>(R.id.edtNickName).setText("Sara")
        profile.findViewById<View>(R.id.btnFinish).performClick()
        val history = screen(profile, sa.t2.ibraq.ui.prepareHistory.PrepareHistoryActivity::class.java)
        screen(history, sa.t2.ibraq.ui.homeApp.HomeApp::class.java)

        // A second launch with the same intent in the same test, so the login stored by the first
        // run is still in the preferences.
        val again = Robolectric.buildActivity(launchClass, launcher).setup().get()
        screen(again, sa.t2.ibraq.ui.homeApp.HomeApp::class.java)
    }
}
