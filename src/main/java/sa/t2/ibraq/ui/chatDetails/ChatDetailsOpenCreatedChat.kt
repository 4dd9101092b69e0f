/*
 * Opens the message list for a newly created room, passing its id; the state must be
 * SuccessCreateChat, since any other state fails the cast.
 */
package sa.t2.ibraq.ui.chatDetails

import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

suspend fun ChatDetails.openCreatedChat(state: ChatDetailsViewModel.ChatDetailsUiState): Unit {
    openActivity(MessageListActivity::class.java) {
        putString(
            MessageListActivity.ROOM_ID,
            (state as ChatDetailsViewModel.ChatDetailsUiState.SuccessCreateChat).room.id,
        )
    }
}
