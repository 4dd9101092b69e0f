/*
 * Puts a room id, captured when this object is built, into the extras for the message list screen.
 */
package sa.t2.ibraq.ui.chatDetails

import android.os.Bundle
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class ChatDetailsMessageBundle(private val roomId: String) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        bundle.putString(MessageListActivity.ROOM_ID, roomId)
    }
}
