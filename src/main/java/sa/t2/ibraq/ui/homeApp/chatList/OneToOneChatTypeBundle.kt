/*
 * Bundle filler that requests a one-to-one chat by storing the room type code under CHAT_TYPE.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.os.Bundle
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.ui.createChat.CreateChatActivity

val OneToOneChatTypeBundle: Bundle.() -> Unit = {
    putInt(CreateChatActivity.CHAT_TYPE, RoomType.ONE_TO_ONE.code)
}
