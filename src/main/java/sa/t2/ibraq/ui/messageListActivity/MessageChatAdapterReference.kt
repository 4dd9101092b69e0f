package sa.t2.ibraq.ui.messageListActivity

/**
 * Reads and writes the activity's adapter field; the field is lateinit, so null leaves it as it is.
 */
class MessageChatAdapterReference(private val activity: MessageListActivity) {
    fun get() = activity.messageChatAdapter

    fun set(value: MessagePagerAdapter?) {
        activity.messageChatAdapter = value ?: return
    }
}
