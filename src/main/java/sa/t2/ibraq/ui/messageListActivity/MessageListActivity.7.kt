package sa.t2.ibraq.ui.messageListActivity

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import java.util.Date
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.views.AudioRecordView

class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {


    private var isLayoutMessageCheckView = false
    private var roomChatView: RoomChatView? = null
    private val TAG = MessageListActivity::class.java.simpleName
    private var isAutoBackPaginationOn = false

    lateinit var viewModel: MessageListViewModel


    /**
     * A null room is ignored and leaves the current state unchanged.
     */
    private fun observeChatInfo(roomChatView: RoomChatView?) {
        if (roomChatView != null) {
            this.roomChatView = roomChatView
            AppLogger.log(TAG, "observeChatInfo()")
            AppLogger.log(TAG, "Room Info-> $roomChatView")

            // Broadcast rooms never turn on automatic backward pagination.
            isAutoBackPaginationOn = roomChatView.type != RoomType.BROADCAST

            if (roomChatView.type == RoomType.ONE_TO_ONE) {
                checkUserPresence(roomChatView)
            }
            drawMembers()

            initList(roomChatView.type == RoomType.GROUP, roomChatView.type)

            viewModel.isGroup = roomChatView.type == RoomType.GROUP
            viewModel.isBroadcast = roomChatView.type == RoomType.BROADCAST
            viewModel.roomChatInfo = roomChatView

            findViewById<TextView>(R.id.txtViewNickName).text = roomChatView.name?.getMobileNumber()

            // A one-to-one avatar is loaded only when the room has a name. Otherwise the broadcast
            // icon in the last branch is used.
            if (roomChatView.type == RoomType.ONE_TO_ONE && roomChatView.name.isNullOrEmpty().not()) {
                findViewById<AppCompatImageView>(R.id.imgProfile).loadCircleImage(roomChatView.userAvatar?.convertToThumnailURL())
            } else if (roomChatView.type == RoomType.GROUP) {
                if (roomChatView.avatarUrl.isNullOrEmpty())
                    findViewById<AppCompatImageView>(R.id.imgProfile).findViewById<AppCompatImageView>(R.id.imgProfile).setImageResource(R.drawable.ic_avatar_group)
                else
                    findViewById<AppCompatImageView>(R.id.imgProfile).loadCircleImage(roomChatView.avatarUrl.convertToThumnailURL())
            } else
                findViewById<AppCompatImageView>(R.id.imgProfile).setImageResource(R.drawable.ic_mega_phoe)


            // Reads viewModel.roomChatInfo, so it must run after the assignment above.
            hideConferenceInGroup()
            // The chat counts as muted only when lastMuteDate parses to a time after now. A date
            // that fails to parse gives false.
            initChatOptions(
                findViewById<ImageView>(R.id.btnOption),
                roomChatView.lastMuteDate != null && roomChatView.lastMuteDate.getDate()
                    .run { this?.after(Date()) ?: false })
        }
    }

    private fun hideConferenceInGroup() {
        if (viewModel.roomChatInfo.type == RoomType.GROUP) {
            findViewById<ImageView>(R.id.btnVideoCall).hide()
            findViewById<ImageView>(R.id.btnVoiceCall).hide()
        } else {
            findViewById<ImageView>(R.id.btnVideoCall).show()
            findViewById<ImageView>(R.id.btnVoiceCall).show()
        }
    }

    internal fun checkBlockedState() {
        val isParticipantToGroup: Boolean

        // Service-notice rooms are read-only. All their messages are marked read, and input and
        // call buttons are hidden.
        if (viewModel.isServiceNotice) {
            viewModel.makeAllMsgServiceNoteRead()
            findViewById<AppCompatTextView>(R.id.txtViewNotAllowed).show()
            findViewById<AudioRecordView>(R.id.recordingView).hide()
            findViewById<ImageView>(R.id.btnVideoCall).hide()
            findViewById<ImageView>(R.id.btnVoiceCall).hide()
        } else {
            // Only group participants may send messages to a group
            if (viewModel.roomChatInfo.type == RoomType.GROUP) {
                isParticipantToGroup = viewModel.isParticipantToGroup
                if (!isParticipantToGroup) {
                    findViewById<AudioRecordView>(R.id.recordingView).hide()
                    findViewById<AppCompatTextView>(R.id.txtViewNotAllowed).show()
                    findViewById<AppCompatTextView>(R.id.txtViewNotAllowed).text =
                        getString(R.string.label_no_permission_group)
                } else {
                    findViewById<AudioRecordView>(R.id.recordingView).show()
                    findViewById<AppCompatTextView>(R.id.txtViewNotAllowed).hide()
                }
            } else {
                // Outside groups, taking part depends only on whether the contact is ignored.
                isParticipantToGroup = !viewModel.isContactIgnored
            }


            // Calls are only offered when the user may take part in the chat
            if (isParticipantToGroup) {
                // When allowed, call buttons follow the room type, so groups still hide them.
                hideConferenceInGroup()
            } else {
                findViewById<ImageView>(R.id.btnVideoCall).hide()
                findViewById<ImageView>(R.id.btnVoiceCall).hide()
            }
        }
    }


    private fun drawMembers() {
        viewModel.getMembers(viewModel.roomId).observe(
            this,
            object : Observer<List<MembersView>> {
                override fun onChanged(membersView: List<MembersView>) {
                    // Print group members name to text view
                    var groupName = ""
                    when (viewModel.roomChatInfo.type) {
                        RoomType.ONE_TO_ONE -> {
                            val list = membersView.filter { it.id != PreferencesHelper.userID }
                            // Picks the first member who is not the current user, so the list must
                            // hold at least one other member here.
                            val membersId = list[0].id.toString()
                            viewModel.getUserInfo(membersId)
                                .observe(this@MessageListActivity, UserInfoObserver(this@MessageListActivity))
                        }
                        else -> {
                            // The mention cache leaves out the current user.
                            memberCache =
                                ArrayList(membersView.filter { it.id != PreferencesHelper.userID })
                            initMentionView()
                            messageChatAdapter.adapterListener
                            // The current user is shown as the localized "you" label, and everyone
                            // else by real name, each followed by ", ".
                            for (itemView in membersView)
                                if (itemView.id == PreferencesHelper.userID) {
                                    groupName += getString(R.string.you) + ", "

                                } else
                                    groupName += itemView.getRealNameWithoutSpannable() + ", "
                            if (groupName.isNotEmpty())
                                // Drops the trailing ", " left by the loop, e.g. "You, A, B, "
                                // becomes "You, A, B".
                                groupName = groupName.replaceRange(
                                    IntRange(groupName.length - 2, groupName.length - 1),
                                    ""
                                )
                            findViewById<AppCompatTextView>(R.id.txtViewStatus).show()
                            findViewById<AppCompatTextView>(R.id.txtViewStatus).text = groupName
                            initMentionList(membersView)
                        }
                    }
                    // Runs again on every member update, because group membership decides whether
                    // sending and calls are allowed.
                    checkBlockedState()
                }
            }
        )
    }

    private fun initMentionView() {
        // A one-shot listener that calls handleAutoCompleteMention once layoutMessage has been
        // laid out, then removes itself. Once it has run, the flag stops later member updates from
        // adding another listener.
        if (isLayoutMessageCheckView.not()) {
            findViewById<LinearLayout>(R.id.layoutMessage).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    isLayoutMessageCheckView = true
                    handleAutoCompleteMention()
                    findViewById<LinearLayout>(R.id.layoutMessage).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }
}
