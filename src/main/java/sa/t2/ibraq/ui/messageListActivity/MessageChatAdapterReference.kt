package sa.t2.ibraq.ui.messageListActivity

/**
 * Reads and writes the activity's adapter field; passing null clears it.
 */
class MessageChatAdapterReference(private val activity: MessageListActivity) {
    fun get() = activity.messageChatAdapter

    fun set(value: MessagePagerAdapter?) {
        activity.messageChatAdapter = value
    }
}
