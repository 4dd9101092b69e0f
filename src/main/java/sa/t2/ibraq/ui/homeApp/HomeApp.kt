/*
 * Hosts the main screen: a three-page ViewPager2 of call history, chat list and contacts, tied to
 * a TabLayout, under an action bar whose home-as-up icon shows the user's avatar. onCreate sets up
 * the view model, starts the event stream when needed, fills the pager and restores the last tab.
 * The avatar loads in two stages: first a default circle-cropped icon, then, once that succeeds, a
 * profile observer that reloads the icon on each change. Each resume re-checks for an active call
 * and makes the pending-call banner open the call screen.
 */
package sa.t2.ibraq.ui.homeApp

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.contactListFragment.ContactListFragment
import sa.t2.ibraq.ui.homeApp.call_history.CallHistoryFragment
import sa.t2.ibraq.ui.homeApp.chatList.ChatListFragment
import sa.t2.ibraq.ui.voip.VOIPCallActivity
import sa.t2.ibraq.ui.voip.VectorPendingCallView
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

class HomeApp : BaseActivity() {

    companion object {
        /**
         * Intent extra key; when true, onCreate starts the Matrix event stream if it is not
         * already running.
         */
        val ALREADY_LOGGED_IN = "isAlreadyLoggedIn"
    }

    private lateinit var homeViewModel: HomeAppViewModel
    /**
     * Holds the pages; it is filled once in onCreate, and the tab titles below assume that order.
     */
    var viewPagerPagerAdapter: HomeAppPagerAdapter? = null

    val TAG = "HomeApp: "

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home_app)

        AppLogger.log(TAG, "Initialise viewModel")
        homeViewModel = ViewModelProviders.of(this).get(HomeAppViewModel::class.java)

        val roomName = "00000000-0000-0000-0000-000000000000,200000000001,960000000002"
        // Resolves the alias to a room ID through the Matrix session; every outcome, success or
        // error, is only written to the log, and nothing is called if the manager or session is
        // null.
        AppController.getInstance().matrixManager?.session?.dataHandler?.roomIdByAlias(roomName, object :
            ApiCallback<String> {
            override fun onSuccess(info: String?) {
                AppLogger.log("", info?:"")
            }

            override fun onUnexpectedError(e: Exception?) {
                AppLogger.log("", e?.message?:"")
            }

            override fun onNetworkError(e: Exception?) {
                AppLogger.log("", e?.message?:"")

            }

            override fun onMatrixError(e: MatrixError?) {
                AppLogger.log("", e?.message?:"")

            }
        })

        // The app bar holding the tabs is shown or removed from layout entirely (GONE, not
        // INVISIBLE) as the view model toggles it.
        homeViewModel.tabsToggleNotifier.observe(this, Observer { show ->
            if (show) {
                findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.VISIBLE
            } else {
                findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.GONE
            }
        })

        if(intent.getBooleanExtra(ALREADY_LOGGED_IN, false))  {
            // Comparing with == false means a null manager skips the start, and a running stream
            // is not started twice.
            if(AppController.getInstance().matrixManager?.isEventStreamRunning == false)
                AppController.getInstance().matrixManager?.startEventStream()
        }

        supportActionBar?.hideOffset = 0
        supportActionBar?.elevation = 0F
        supportActionBar?.title = getString(R.string.app_name)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // Called after the action bar setup because its result is set as the home-as-up indicator.
        setDefaultImageProfile()

        viewPagerPagerAdapter = HomeAppPagerAdapter(supportFragmentManager,lifecycle)
        viewPagerPagerAdapter?.addFragment(CallHistoryFragment.newInstance())
        viewPagerPagerAdapter?.addFragment(ChatListFragment())
        viewPagerPagerAdapter?.addFragment(ContactListFragment())
        findViewById<ViewPager2>(R.id.pager).adapter =  viewPagerPagerAdapter
        // Titles follow the addFragment order above: 0 is call history, 1 chats, 2 contacts;
        // reordering the pages means changing this mapping too.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.pager)){ tab, position ->
            when(position){
                0 -> tab.text = getString(R.string.calls)
                1 -> tab.text = getString(R.string.title_home)
                2 -> tab.text = getString(R.string.title_contacts)
                else -> tab.text = ""
            }
        }.attach()
        // Restores the last opened tab: only the saved home tab moves the pager to page 1; the
        // default and any other value leave it on page 0, as does any exception, which is
        // swallowed.
        try {
            val lastTabOpen = PreferencesHelper.getLastTabOpen(R.id.navigation_call_history)
            if (lastTabOpen == R.id.navigation_home) {
                findViewById<ViewPager2>(R.id.pager).setCurrentItem(1,true)
            }
        }catch (ex: Exception){}

    }

    private fun setDefaultImageProfile() {
        Coil.imageLoader(this).enqueue(
            ImageRequest.Builder(applicationContext)
                .data(R.drawable.ic_avatar)
                .size(
                    resources.getDimensionPixelSize(R.dimen._30sdp),
                    resources.getDimensionPixelSize(R.dimen._30sdp)
                )
                .transformations(CircleCropTransformationWithBorder())
                .target(object : Target {
                    // The profile observer is registered only here, after the default icon loads,
                    // so a failed default load leaves the avatar never updated.
                    override fun onSuccess(result: Drawable) {
                        supportActionBar?.setHomeAsUpIndicator(result)
                        initAvatar()
                    }
                    override fun onError(error: Drawable?) {}
                    override fun onStart(placeholder: Drawable?) {}
                }).build()
        )
    }
    private fun initAvatar() {

        // Each profile emission enqueues a new 30sdp circle-cropped request whose result replaces
        // the home-as-up icon.
        homeViewModel.myProfile.observe(this, Observer { myProfile ->

            val imgReq = ImageRequest.Builder(applicationContext)
                .data(
                    if (myProfile?.avatarUrl.isNullOrEmpty()) {
                        // Source choice: a null or empty URL gives the bundled avatar; a URL on
                        // the Matrix media server becomes a thumbnail URL; anything else is read
                        // as a local file path.
                        R.drawable.ic_avatar
                    } else if (myProfile != null && myProfile.avatarUrl != null && myProfile.avatarUrl.contains(PreferencesHelper.matrixMediaServerURL)) {
                        convertToThumnailURL(myProfile.avatarUrl)
                    } else {
                        File(myProfile!!.avatarUrl)
                    }
                )
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .fallback(R.drawable.ic_avatar)
                .transformations(CircleCropTransformationWithBorder())
                .size(
                    resources.getDimensionPixelSize(R.dimen._30sdp),
                    resources.getDimensionPixelSize(R.dimen._30sdp)
                )
                .target(
                    object : Target {

                        override fun onSuccess(result: Drawable) {
                            supportActionBar?.setHomeAsUpIndicator(result)
                        }
                        override fun onError(error: Drawable?) {}
                        override fun onStart(placeholder: Drawable?) {}
                    }
                )
                .build()

            Coil.imageLoader(this).enqueue(imgReq)

        })
    }




    private fun checkCallActive() {
        AppLogger.log(TAG, "checkCallActive()")
        // Runs on every resume so the banner reflects a call started or ended while away;
        // bringToFront keeps it above its siblings such as the pager.
        findViewById<VectorPendingCallView>(R.id.pendingCallView).apply {
            bringToFront()
            checkPendingCall()
            setOnClickListener {
                AppLogger.log(TAG,"User Click on Call Active")
                // Opens the call screen with the active call's ID, the user's Matrix ID and the
                // room avatar, name and chat ID held by CallsManager; the call ID is null when
                // CallsManager has no active call.
                this@HomeApp.openActivity(VOIPCallActivity::class.java){
                    val roomCall = CallsManager.activeCall
                    val myMatrixId: String? = AppController.getInstance().matrixManager?.session?.myUserId
                    putString("CallViewActivity.EXTRA_CALL_ID" , roomCall?.callId)
                    putString("CallViewActivity.EXTRA_MATRIX_ID",myMatrixId)
                    putString("CallViewActivity.EXTRA_CALL_AVATAR",CallsManager.roomAvatar)
                    putString("CallViewActivity.EXTRA_CALL_NAME",CallsManager.roomName)
                    putString("CallViewActivity.EXTRA_CHAT_ID",CallsManager.chatId)
                    putBoolean("CallViewActivity.IS_FROM_CHAT_LIST",false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        checkCallActive()
    }

    /**
     * Sends the whole task to the background instead of finishing, so pressing back on the home
     * screen keeps the activity alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }
    
  
}
