/*
 * Shows the splash layout and, once a one-second CountDownTimer set up in onCreate fires, calls
 * generalCheckLogin from the base activity and then finishes this screen. The timer is started in
 * onStart and cancelled in onStop, so leaving the screen early stops the countdown, and coming
 * back starts it again from the full second.
 */
package sa.t2.ibraq.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ui.base.BaseActivity

class SplashScreen : BaseActivity() {

    private val TAG = "Splash Screen"

    /**
     * Null until onCreate assigns it; onStart always runs after onCreate, so the safe call there
     * finds it set.
     */
    private var timer: CountDownTimer? = null

    override fun onStart() {
        super.onStart()
        timer?.start()
    }

    override fun onStop() {
        timer?.cancel()
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        AppLogger.log(TAG, "Timer")
        // Total and interval are both 1000 ms, so onTick does nothing useful and onFinish runs
        // once, about one second after the screen is started.
        timer = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                generalCheckLogin()
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


}
