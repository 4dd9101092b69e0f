/*
 * Fills a Bundle with the active call's ID, the session user's Matrix ID and the room avatar, name
 * and chat ID from CallsManager. It also flags the launch as not coming from the chat list.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle
import sa.t2.ibraq.AppController
import sa.t2.ibraq.ibraqEngine.CallsManager

object ActiveCallExtras : (Bundle) -> Unit {
    override fun invoke(it: Bundle) {
        // Any of these strings may be null when no call or session is active.
        it.putString("CallViewActivity.EXTRA_CALL_ID", CallsManager.activeCall?.callId)
        it.putString("CallViewActivity.EXTRA_MATRIX_ID", AppController.instance.matrixManager?.session?.myUserId)
        it.putString("CallViewActivity.EXTRA_CALL_AVATAR", CallsManager.roomAvatar)
        it.putString("CallViewActivity.EXTRA_CALL_NAME", CallsManager.roomName)
        it.putString("CallViewActivity.EXTRA_CHAT_ID", CallsManager.chatId)
        it.putBoolean("CallViewActivity.IS_FROM_CHAT_LIST", false)
    }
}
