/*
 * Puts only the room id from ChatDetails into the extras for the media screen, reaching it through
 * ChatDetailsMediaClickListener.
 */
package sa.t2.ibraq.ui.chatDetails

import android.os.Bundle
import sa.t2.ibraq.ui.mediaScreen.MediaActivity

class ChatDetailsMediaBundle(private val listener: ChatDetailsMediaClickListener) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        bundle.putString(MediaActivity.ROOM_ID, listener.details.mRoomId)
    }
}
