/*
 * Stops the activity's fading-edges timer and fades the video edge, both on the UI thread.
 */
package sa.t2.ibraq.ui.voip

import java.util.TimerTask

class VideoFadingEdgesTimerTask(private val activity: VOIPCallActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread {
            activity.stopVideoFadingEdgesScreenTimer()
            activity.fadeOutVideoEdge()
        }
    }
}
