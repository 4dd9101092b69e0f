/*
 * Drives the contextual action bar shown while chat messages are selected in MessageListActivity.
 * Creating the mode inflates the action menu and hands each item to the activity's button fields
 * so the activity can toggle them. A click takes the selection from messageChatAdapter and copies,
 * deletes, forwards, opens info for, replies to, shares or stars it. Destroying the mode clears
 * those fields and mActionMode and removes the highlight from selected items.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.copyToClipboard
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.messageStatus.MesssageStatusActivity
import sa.t2.ibraq.ui.shareTo.ShareToActivity

class ActionModeListener(private val activity: MessageListActivity) : ActionMode.Callback2() {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        activity.menuInflater.inflate(R.menu.chat_actions_menu_2, menu)
        // These MenuItem references stay set only until onDestroyActionMode nulls them, and each
        // is null if the framework passes a null menu.
        activity.btnCopyMenu = menu?.findItem(R.id.action_copy)
        activity.btnDeleteMenu = menu?.findItem(R.id.action_delete)
        activity.btnForwardMenu = menu?.findItem(R.id.action_forward)
        activity.btnReplyMenu = menu?.findItem(R.id.action_reply)
        activity.btnStarMenu = menu?.findItem(R.id.action_star)
        activity.btnUnStarMenu = menu?.findItem(R.id.action_unsstar)
        activity.btnInfoMenu = menu?.findItem(R.id.action_info)
        activity.btnShareMenu = menu?.findItem(R.id.action_share)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Returning false tells the framework the menu was not changed here, so item visibility is
        // left to the activity through the stored references.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_copy -> {
                // With multiple selection the adapter's combined text is copied; otherwise the
                // single message's body is copied, or an empty string when nothing is selected or
                // the body is null.
                val messageBody = if (activity.messageChatAdapter.isMultipleSelect()) {
                    activity.messageChatAdapter.getCopyOfSelectType()
                } else {
                    activity.messageChatAdapter.getSingleSelect()?.body ?: ""
                }
                val mentionedMessage = activity.getMentionFormat(messageBody)
                activity.copyToClipboard(mentionedMessage.toString())
                activity.removeHighlightEditorBar()
                return true
            }
            R.id.action_delete -> {
                // filterNotNull drops null slots so the confirmation only receives real messages.
                activity.showDeleteVerification(activity.messageChatAdapter.getAllMessagesSelected().filterNotNull())
                activity.removeHighlightEditorBar()
                return true
            }
            R.id.action_forward -> {
                activity.openActivity(
                    ShareToActivity::class.java, {
                        putString(ShareToActivity.SCREEN_TYPE, ShareToActivity.SHARE_TYPE.FORWARD.name)
                        // Forwarding passes message IDs rather than message objects, copied into
                        // an ArrayList because putIntegerArrayList takes that type.
                        putIntegerArrayList(ShareToActivity.MESSAGE_OBJECT, ArrayList(activity.messageChatAdapter.getAllMessagesSelectedByID()))
                    }
                )
                activity.removeHighlightEditorBar()
                return true
            }
            R.id.action_info -> {
                activity.openActivity(
                    MesssageStatusActivity::class.java, {
                        // With no single selection the ID falls back to 0 and the event ID is
                        // null.
                        putInt(MesssageStatusActivity.MESSAGE_ID, activity.messageChatAdapter.getSingleSelect()?.id ?: 0)
                        putString(MesssageStatusActivity.MESSAGE_EVENT_ID, activity.messageChatAdapter.getSingleSelect()?.eventId)
                        putString(MesssageStatusActivity.ROOM_ID, activity.viewModel.roomChatInfo.id)
                        putInt(MesssageStatusActivity.CHAT_TYPE, activity.viewModel.roomChatInfo.type.code)
                    }
                )
                activity.removeHighlightEditorBar()
                return true
            }
            R.id.action_reply -> {
                // Reply and share return without calling removeHighlightEditorBar, unlike the
                // other actions.
                activity.messageChatAdapter.getSingleSelect()?.let {
                    activity.handleReply(it)
                }
                return true
            }
            R.id.action_share -> {
                activity.messageChatAdapter.getSingleSelect()?.let { activity.shareContent(it) }
                return true
            }
            // Star and unstar share one branch: each pair carries a message ID and the star value
            // passed to markMessageStar, and a null second value makes the !! throw.
            R.id.action_star, R.id.action_unsstar -> {
                activity.messageChatAdapter.getSelectMessageWithStarred().forEach {
                    activity.viewModel.markMessageStar(it.first.toLong(), it.second!!)

                }


                activity.removeHighlightEditorBar()
                return true
            }
        }
        // Unhandled item IDs return false, so the click is reported as not consumed.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Nulling mActionMode marks that no selection mode is active any more.
        activity.mActionMode = null
        activity.btnCopyMenu =
            null
        activity.btnDeleteMenu =
            null
        activity.btnForwardMenu =
            null
        activity.btnReplyMenu =
            null
       activity.btnStarMenu = null
       activity.btnUnStarMenu = null
        activity.btnInfoMenu = null
        activity.btnShareMenu = null

        activity.messageChatAdapter.removeHighLightItems()

    }

}
