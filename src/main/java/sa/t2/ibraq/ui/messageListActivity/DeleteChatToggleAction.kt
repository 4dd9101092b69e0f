package sa.t2.ibraq.ui.messageListActivity

/**
 * Stateless, so it fits wherever a Boolean toggle listener is required.
 */
object DeleteChatToggleAction : (Boolean) -> Unit {
    override fun invoke(_isOpen: Boolean) {
        // Toggle state changes need no handling here.
    }

}
