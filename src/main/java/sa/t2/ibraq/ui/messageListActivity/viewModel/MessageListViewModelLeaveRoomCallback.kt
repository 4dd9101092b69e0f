package sa.t2.ibraq.ui.messageListActivity.viewModel

/**
 * By default the outcome of leaving is ignored.
 */
fun MessageListViewModel.defaultLeaveRoomResult(): (success: Boolean) -> Unit = {}

fun MessageListViewModel.leaveRoomCallback(result: (success: Boolean) -> Unit): (Boolean) -> Unit {
    // result is invoked with true or false depending on whether leaving the room succeeded
    return { result(it) }
}
