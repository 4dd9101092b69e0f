package sa.t2.ibraq.ui.messageListActivity

import android.view.ActionMode
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import com.aghajari.emojiview.view.AXEmojiMultiAutoCompleteTextView
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.ReplyView

class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    lateinit var messageChatAdapter: MessagePagerAdapter
    private var mActionMode: ActionMode? = null
    lateinit var viewModel: MessageListViewModel
    var btnInfoMenu: MenuItem? = null
    var btnReplyMenu: MenuItem? = null
    var btnStarMenu: MenuItem? = null
    var btnUnStarMenu: MenuItem? = null
    var btnCopyMenu: MenuItem? = null
    var btnShareMenu: MenuItem? = null
    private fun goToReplyMessage(msgId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            // A null id returns before any lookup, so nothing scrolls.
            if (msgId == null) return@launch
            // Two lookups: the reply reference is resolved first, then that result is turned into
            // a list position.
            val replyPosition = viewModel.getReplyPoistion(msgId)
            val position = viewModel.getMessagePositoion(replyPosition)
            goToMessage(position)
        }
    }

    private fun goToStaredMessage(msgId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val position = viewModel.getMessagePositoion(msgId)
            goToMessage(position)
        }
    }

    private fun handleMessageEditorActionBar() {

        if (messageChatAdapter.isMultipleSelect()) {
            btnReplyMenu?.isVisible = false
            btnInfoMenu?.isVisible = false
            btnShareMenu?.isVisible = false
            btnCopyMenu?.isVisible =
                messageChatAdapter.isMixSelectSame(MessageType.TEXT)
            // Star and Unstar are set as opposites, so exactly one shows; a null result from
            // isAtLeastOneUnStar shows Unstar.
            btnStarMenu?.isVisible = messageChatAdapter.isAtLeastOneUnStar() == true


            btnUnStarMenu?.isVisible =
                messageChatAdapter.isAtLeastOneUnStar() != true

        } else {

            // A null singleSelect falls to the else branch and shows Star.
            if (messageChatAdapter.singleSelect?.isStared == true) {
                btnStarMenu?.isVisible = false
                btnUnStarMenu?.isVisible = true
            } else {
                btnUnStarMenu?.isVisible = false

                btnStarMenu?.isVisible = true
            }
            // Share needs both a media type (image, video, document) and media that is uploaded or
            // downloaded; a null selection hides it.
            btnShareMenu?.isVisible =
                (messageChatAdapter.singleSelect?.type == MessageType.IMAGE || messageChatAdapter.singleSelect?.type == MessageType.VIDEO || messageChatAdapter.singleSelect?.type == MessageType.DOCUMENT) && (messageChatAdapter.singleSelect?.mediaStatus == MediaStatus.UPLOADED || messageChatAdapter.singleSelect?.mediaStatus == MediaStatus.DOWNLOADED)


            btnCopyMenu?.isVisible =
                messageChatAdapter.singleSelect?.type == MessageType.TEXT


            // Info is only hidden here, never shown, so for the user's own message it keeps its
            // earlier visibility.
            if (messageChatAdapter.singleSelect?.createdBy != PreferencesHelper.userID)
                btnInfoMenu?.isVisible = false
        }

        // handle broadcast message
        if (viewModel.isBroadcast()) {
            btnInfoMenu?.isVisible = true
        }

    }

    internal fun handleReply(messageChatView: MessageChatView?) {
        findViewById<ReplyView>(R.id.replyView).setMessage(messageChatView)
        findViewById<ImageView>(R.id.btnAttachement).hide()
        findViewById<ImageView>(R.id.openCam).hide()
        // Ends the selection action mode before the reply bar and keyboard take over.
        removeHighlightEditorBar()
        KeyboardUtils.showSoftInput(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage), 1)
        findViewById<ReplyView>(R.id.replyView).setListeners(object : ReplyView.Listeners {
            override fun finish() {
                findViewById<ImageView>(R.id.btnAttachement).show()
                findViewById<ImageView>(R.id.openCam).show()
            }

            // Unlike finish, cancel also clears the typed text and hides the keyboard.
            override fun onCancel() {
                findViewById<ImageView>(R.id.btnAttachement).show()
                findViewById<ImageView>(R.id.openCam).show()
                findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).setText("")
                KeyboardUtils.hideSoftInput(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage))
            }

        })
    }

    internal fun removeHighlightEditorBar() {
        mActionMode?.finish()
    }
}
