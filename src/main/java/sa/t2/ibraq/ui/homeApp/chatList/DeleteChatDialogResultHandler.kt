/*
 * Takes a Boolean as a function object and ignores it.
 */
package sa.t2.ibraq.ui.homeApp.chatList

object DeleteChatDialogResultHandler : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
