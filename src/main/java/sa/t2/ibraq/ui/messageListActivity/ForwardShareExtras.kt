/*
 * Bundle filler that opens ShareToActivity in forward mode with a one-element id list.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle

import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.shareTo.ShareToActivity

class ForwardShareExtras(private val messageChatView: MessageChatView?): (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString(ShareToActivity.SCREEN_TYPE, ShareToActivity.SHARE_TYPE.FORWARD.name)
        // A null message puts 0 in the list instead of an id.
        bundle.putIntegerArrayList(ShareToActivity.MESSAGE_OBJECT, arrayListOf(messageChatView?.id ?: 0))
    }
}
