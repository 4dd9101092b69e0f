/*
 * Handles the invite's join action. When no JitsiCallActivity is in the back stack, it finds the
 * room from the roomIdIntent extra, takes the first active Jitsi widget and starts
 * JitsiCallActivity with video off. In both branches the invite notification is then cancelled.
 */
package sa.t2.ibraq.ibraqEngine.notification.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ActivityUtils

import java.io.Serializable

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.notification.NotificationServiceUtils
import sa.t2.ibraq.ibraqEngine.widget.WidgetsManager
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity

class JoinConferenceCallBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // An existing JitsiCallActivity means a conference is already open, so only a toast is
        // shown.
        if(ActivityUtils.isActivityExistsInStack(JitsiCallActivity::class.java)){
            toastAlert(context!!.getString(R.string.multiple_call_not_allwoed))
        }else{
            val session = AppController.instance.matrixManager?.session
            // Without a Matrix session the room is null, and that null is what the widget lookup
            // receives.
            val room = if (session != null) session.dataHandler?.getRoom(intent!!.getStringExtra("roomIdIntent"), false) else null

            val widgets = WidgetsManager.getActiveJitsiWidgets(session, room)
            // An empty list gives a null widget, which still goes into the extras as a null
            // Serializable.
            val widget = if (widgets.isNotEmpty()) widgets.get(0) else null

            val intent = Intent(context, JitsiCallActivity::class.java)

            intent.putExtra("EXTRA_WIDGET_ID", widget as Serializable?)
            intent.putExtra("EXTRA_ENABLE_VIDEO", false)
            // A receiver context is not an Activity, so the launch needs a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
        }
        NotificationServiceUtils.cancelNotificationById(context, NotificationServiceUtils.CALL_CONFERENCE_NOTIFICATION_ID)
    }
}
