/*
 * Passes each observed value to the activity's observeUserInfo; a value that is not a UserChatView
 * makes the cast throw.
 */
package sa.t2.ibraq.ui.messageListActivity

import androidx.lifecycle.Observer
import sa.t2.ibraq.ui.model.UserChatView

class UserInfoObserver<T : Any>(private val activity: MessageListActivity) : Observer<T> {
    override fun onChanged(t: T?) {
        activity.observeUserInfo(t as UserChatView)

    }
}
