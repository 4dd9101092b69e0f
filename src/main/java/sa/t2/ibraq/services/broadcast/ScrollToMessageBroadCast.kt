/*
 * Relays an incoming broadcast under SCROLL_BROADCAST_ACTION, carrying the message id for
 * MessageListActivity to scroll to.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class ScrollToMessageBroadCast : BroadcastReceiver() {


    companion object {
        val MESSAGE_ID = "messageId"
        val SCROLL_BROADCAST_ACTION = "action.broadcast.scrollTo"
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        val sendTypingIntent = Intent(SCROLL_BROADCAST_ACTION)
        sendTypingIntent.putExtra(
            MessageListActivity.MESSAGE_ID,
            intent?.getIntExtra(MESSAGE_ID, 0)
        )
        // Nothing is sent when context is null.
        context?.sendBroadcast(sendTypingIntent)


    }
}
