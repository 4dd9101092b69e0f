package sa.t2.ibraq.ui.messageListActivity.viewModel

/**
 * By default the outcome of leaving is ignored.
 */
fun MessageListViewModel.leaveRoom(result: (success: Boolean) -> Unit = {}) {
    // result is invoked with true or false depending on whether leaving the room succeeded
    messageRep.leaveRoom(roomId) { result(it) }
}
