/*
 * Drives a whole first start in Robolectric, with native graphics on a fixed xhdpi screen, moving
 * from one activity to the next through StandIn.opened. Each control is checked before it is used.
 * tapTarget walks the view tree the way touch dispatch does. within tests ancestry. reachable
 * joins these with size and window-bound asserts after draining the main looper. tap runs
 * reachable before handing the view to StandIn.tap, so a hidden, clipped or covered control fails
 * the test instead of being clicked.
 */
package sa.t2.ibraq.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.createProfile.CreateProfileActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.login.LoginActivity
import sa.t2.ibraq.ui.prepareHistory.PrepareHistoryActivity
import sa.t2.ibraq.ui.select_account.SwitchAccountActivity
import sa.t2.ibraq.ui.settings.PreferencesActivity
import sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationActivity
import java.time.Duration

/**
 * A new user's way from the first screen on a phone of 360 by 740 dp: sign-in, Home's tabs, the
 * settings list and its profile page. Each control the way uses is drawn, lies inside the window
 * and is what a finger's tap at its middle reaches.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenWalkTest {

    /**
     * Views with no id (View.NO_ID is -1) fall back to toString for the failure messages, because
     * getResourceEntryName throws for them.
     */
    private fun name(view: View) = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.toString()

    /**
     * The hit test uses window coordinates: the left and top edges count as inside, the right and
     * bottom edges do not. A 100 px wide view at x 0 covers x 0 to 99.
     */
    private fun inside(view: View, x: Int, y: Int): Boolean {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return x >= at[0] && y >= at[1] && x < at[0] + view.width && y < at[1] + view.height
    }

    /** The topmost view at (x, y) that takes a tap, as the touch goes down the tree. */
    private fun tapTarget(view: View, x: Int, y: Int): View? {
        // A view that is not VISIBLE, or not under the point, blocks its whole subtree, as touch
        // dispatch skips it.
        if (view.visibility != View.VISIBLE || !inside(view, x, y)) return null
        // Children are tried from last to first, since later children draw over earlier ones by
        // default. The first child that yields a clickable view wins, so a clickable overlay hides
        // what lies below it.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) tapTarget(view.getChildAt(i), x, y)?.let { return it }
        // When no child takes the tap, the group itself answers if it is clickable. Otherwise null
        // lets the caller go on to the next sibling or to the parent.
        return view.takeIf { it.isClickable || it.isLongClickable }
    }

    /**
     * Walks the parent links upward and stops at the first parent that is not a View.
     */
    private fun within(view: View, group: View): Boolean =
        view === group || (view.parent as? View)?.let { within(it, group) } == true

    /** Each of [views] is drawn with a size, inside its window, and no other control lies over its middle. */
    private fun reachable(vararg views: View) {
        // Pending main-looper work runs first, so layout and screen changes from the previous step
        // are finished before sizes and positions are read.
        shadowOf(Looper.getMainLooper()).idle()
        for (view in views) {
            // rootView is the window's top view, and its size is the bound the window check uses.
            val root = view.rootView
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            assertTrue("${name(view)} is not shown", view.isShown)
            assertTrue("${name(view)} is ${view.width}x${view.height} px", view.width > 0 && view.height > 0)
            assertTrue("${name(view)} lies outside the window", at[0] >= 0 && at[1] >= 0 &&
                    at[0] + view.width <= root.width && at[1] + view.height <= root.height)
            // The hit test is made at the view's centre: a 200×80 px button at (40, 600) is probed
            // at (140, 640).
            val target = tapTarget(root, at[0] + view.width / 2, at[1] + view.height / 2)
            // The check passes when nothing clickable is there, when the target is the view or
            // lies inside it, or when the view lies inside the target, such as a clickable row
            // holding it. Any other target means a different control covers it.
            assertTrue("a tap on ${name(view)} reaches ${target?.let { name(it) }}",
                target == null || within(target, view) || within(view, target))
        }
    }

    /**
     * Asserts reachability, then taps, and returns the same view so a call can be chained, as
     * tap(...).setText(...) does below.
     */
    private fun <T : View> tap(view: T): T = view.also { reachable(it); StandIn.tap(it) }

    @Test
    fun newUserReachesHomeAndItsSettingsByTouch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = Robolectric.buildActivity(LaunchScreen::class.java).setup().get()
        val splash = StandIn.opened(launch, SplashScreen::class.java)
        // LaunchScreen leads to the splash, and two seconds of looper time let the splash go on to
        // Landing, as StartTest also shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val landing = StandIn.opened(splash, LandingActivity::class.java)
        // The terms text is only checked to be visible and uncovered; the agreement itself is the
        // tap on btnAgree.
        reachable(landing.findViewById(R.id.txtViewTerms))
        tap(landing.findViewById<View>(R.id.btnAgree))

        // The account is registered with the test server before sign-in. The shadow telephony then
        // reports a ready SIM from country sa to the login screen opened next.
        StandIn.pointApp()
        StandIn.server.addAccount("966501170001", "3001", "Clinic", "Clinic")
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(tm).setSimCountryIso("sa")
        val login = StandIn.opened(landing, LoginActivity::class.java)
        reachable(login.findViewById(R.id.linearLayout3))
        // The national number keeps its leading 0, while the account was added as 966 followed by
        // the same digits without the 0.
        tap(login.findViewById<EditText>(R.id.edtPhoneNumber)).setText("0501170001")
        tap(login.findViewById<View>(R.id.btnLogin))
        // The login shows a material dialog, and its positive button leads on to the code screen.
        tap(ShadowDialog.getLatestDialog().findViewById<View>(com.afollestad.materialdialogs.R.id.md_button_positive))

        val code = StandIn.opened(login, SMSVerificationActivity::class.java)
        reachable(code.findViewById(R.id.textView5), code.findViewById(R.id.edtOTP), code.findViewById(R.id.btnResend))
        // The code arrives the way the SMS Retriever API would deliver it, as a SUCCESS broadcast
        // carrying the server's SMS text, instead of being typed into edtOTP.
        context.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, StandIn.server.smsTextFor("966501170001")))

        val switch = StandIn.opened(code, SwitchAccountActivity::class.java)
        val accounts = switch.findViewById<RecyclerView>(R.id.listView)
        // The account list fills in asynchronously, so the first row's view holder is awaited
        // before the tap.
        assertTrue(StandIn.waitFor { accounts.findViewHolderForAdapterPosition(0) != null })
        tap(accounts.findViewHolderForAdapterPosition(0)!!.itemView)
        tap(switch.findViewById<View>(R.id.btn_nExt))

        val profile = StandIn.opened(switch, CreateProfileActivity::class.java)
        reachable(profile.findViewById(R.id.imageUser))
        tap(profile.findViewById<EditText>(R.id.edtNickName)).setText("Sara")
        tap(profile.findViewById<View>(R.id.btnFinish))

        val history = StandIn.opened(profile, PrepareHistoryActivity::class.java)
        val home = StandIn.opened(history, HomeApp::class.java)
        // TabLayout holds its tab views in one inner strip, its first child. Tab 0 shows
        // btnCreateCall, tab 1 shows btnCreateChat, and tab 2 is only tapped.
        val tabs = (home.findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as ViewGroup)
        tap(tabs.getChildAt(0))
        reachable(home.findViewById(R.id.btnCreateCall))
        tap(tabs.getChildAt(2))
        tap(tabs.getChildAt(1))
        reachable(home.findViewById(R.id.btnCreateChat))

        // Settings opens from the options menu item more rather than from a view, so that step
        // gets no reachable check.
        shadowOf(home).clickMenuItem(R.id.more)
        val settings = StandIn.opened(home, PreferencesActivity::class.java)
        val cells = settings.findViewById<RecyclerView>(R.id.cellsList)
        // Only rows whose bottom lies within the list's height are checked, so rows cut off at the
        // bottom are left out of the window-bound assert.
        reachable(*(0 until cells.childCount).map { cells.getChildAt(it) }.filter { it.bottom <= cells.height }.toTypedArray())
        // The first settings row opens the profile page, whose picture, number and nickname are
        // checked next.
        tap(cells.getChildAt(0))
        reachable(settings.findViewById(R.id.imgProfile), settings.findViewById(R.id.mobileNumber), settings.findViewById(R.id.nickname))
    }
}
