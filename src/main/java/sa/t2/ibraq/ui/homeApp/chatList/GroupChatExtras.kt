/*
 * Puts the group room type code into a Bundle under CreateChatActivity's chat-type key.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.os.Bundle
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.ui.createChat.CreateChatActivity

object GroupChatExtras : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt(
            CreateChatActivity.CHAT_TYPE,
            RoomType.GROUP.code
        )
    }
}
