/*
 * Decrements the activity's fade-out counter each run; at zero or below it fades controls on the
 * UI thread, cancels the timer and clears the running flag.
 */
package sa.t2.ibraq.ui.voip

import java.util.TimerTask

class FadeoutTimerTask(private val activity: VOIPCallActivity) : TimerTask() {
    override fun run() {
        activity.secondsToFadeOut--
        if (activity.secondsToFadeOut <= 0) {
            activity.runOnUiThread {
                activity.fadeOutControls()
            }
            activity.fadeOutTimer?.cancel()
            activity.setFadeTimerRunning(false)
        }
    }
}
