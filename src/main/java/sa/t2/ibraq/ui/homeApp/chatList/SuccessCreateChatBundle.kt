/*
 * Bundle filler that puts the created room's id under MessageListActivity.ROOM_ID; the given state
 * must be SuccessCreateChat, or the cast throws.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.os.Bundle
import sa.t2.ibraq.ui.homeApp.HomeAppViewModel
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

val SuccessCreateChatBundle: Bundle.(HomeAppViewModel.ChatListUiState) -> Unit =
    { chatState ->
        putString(
            MessageListActivity.ROOM_ID,
            (chatState as HomeAppViewModel.ChatListUiState.SuccessCreateChat).room.id
        )
    }
