/*
 * Plays a video full screen from a URL passed in the launching intent, with the status and
 * navigation bars hidden. onCreate reads the VIDEO_URL extra and hands it to the player.
 * onPostCreate and onStart both schedule a hide 100 ms later through one shared Handler, and that
 * hide posts the system UI flag change. The player is paused in onPause and stopped and released
 * in onDestroy, while the on-screen back button and the back key both just finish the activity.
 */
package sa.t2.ibraq.ui.video

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.halilibo.bettervideoplayer.BetterVideoPlayer
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toUri

class FullScreenVideoActivity : AppCompatActivity() {

    private val mHideHandler = Handler()

    private val mHideRunnable = Runnable { hide() }

    private val mHidePart2Runnable = Runnable { // Delayed removal of status and navigation bar
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment, after which they hide again
        // without the app doing anything.
        findViewById<FrameLayout>(R.id.mContentView).setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )
    }

    override fun onStart() {
        super.onStart()
        hideUISystem()
    }

    lateinit var videoUrl: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_screen_video)

        // Raising the back button above the player keeps it visible and able to receive taps.
        findViewById<View>(R.id.backBtn).bringToFront()

        findViewById<View>(R.id.backBtn).setOnClickListener { onBackPressed() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // With no intent or no extra, the URL falls back to an empty string.
        videoUrl = intent?.getStringExtra(VIDEO_URL) ?: ""

        findViewById<BetterVideoPlayer>(R.id.player).setSource(videoUrl.toUri())
    }

    override fun onPause() {
        super.onPause()
        findViewById<BetterVideoPlayer>(R.id.player).pause()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Trigger the initial hide() shortly after the activity has been
        // created.
        hideUISystem()
    }

    private fun hideUISystem() {
        // Removing any pending hide first means the calls from onPostCreate and then onStart leave
        // only one hide queued, 100 ms after the last call.
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, 100)
    }

    private fun hide() {
        mHideHandler.postDelayed(mHidePart2Runnable, 0)
    }

    override fun onBackPressed() {
        finish()
    }

    companion object {
        val VIDEO_URL = "videoUrl"
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<BetterVideoPlayer>(R.id.player).stop()
        findViewById<BetterVideoPlayer>(R.id.player).release()
    }
}
