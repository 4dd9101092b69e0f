/*
 * Forwards a received TypingModel under TYPING_BROADCAST_ACTION, keeping the same extra key so
 * listeners read it back by TYPING_MODEL.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sa.t2.ibraq.data.model.TypingModel

class TypingBroadCast : BroadcastReceiver() {

    companion object {
        val TYPING_MODEL = "typingModel"
        val TYPING_BROADCAST_ACTION = "action.broadcast.typing"
    }

    override fun onReceive(context: Context?, intent: Intent?) {


        // This is null when the extra is absent, and the null is still forwarded.
        val model = intent?.getParcelableExtra<TypingModel>(TYPING_MODEL)

        val sendTypingIntent = Intent(TYPING_BROADCAST_ACTION)
        sendTypingIntent.putExtra(
            TYPING_MODEL,
            model
        )
        // Nothing is sent when context is null.
        context?.sendBroadcast(sendTypingIntent)


    }
}
