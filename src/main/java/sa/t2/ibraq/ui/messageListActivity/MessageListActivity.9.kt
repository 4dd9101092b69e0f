package sa.t2.ibraq.ui.messageListActivity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aghajari.emojiview.view.AXEmojiMultiAutoCompleteTextView
import com.fxn.pix.Options
import com.fxn.pix.Pix
import kotlin.math.max
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.dispatchTakeAudioIntent
import sa.t2.ibraq.helper.showDocumentPicker
import sa.t2.ibraq.helper.checkCamera
import sa.t2.ibraq.helper.checkContactPermission
import sa.t2.ibraq.helper.checkGalleryPermission
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.MapsActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.contactShare.ContactSelectionActivity
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.views.ReplyView

class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    companion object

    lateinit var viewModel: MessageListViewModel
    private val requestCodePicker = 0;
    private var isHidden = false
    lateinit var layoutManager: LinearLayoutManager
    lateinit var messageChatAdapter: MessagePagerAdapter
    private var chatOptionPopupMenu: PopupMenu? = null

    private var hashMapReplacement = LinkedHashMap<String, String>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack, R.id.btn_text -> onBackPressed()
            R.id.btn_camera -> {
                // Each attachment action first toggles the attachment menu through showMenu.
                showMenu()
                checkCamera(this, findViewById<ConstraintLayout>(R.id.rootView)) {
                    if (it) openCameraPicker()
                }

            }
            R.id.voice_btn -> {
                showMenu()
                dispatchTakeAudioIntent(this)
            }
            R.id.ui_pattern_view_send_msg -> {
                // A send is refused before the text is read, so the blocked notice shows even when
                // the editor is empty.
                if (viewModel.isContactIgnored()) {
                    showUserBlocked()
                    return
                }
                val edtMessage = findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage)
                val messageBody = edtMessage.text.toString()
                // Whitespace-only input is not sent, and the editor keeps its text in that case.
                if (messageBody.isNotEmpty() && !messageBody.isBlank()) {
                    var message = messageBody
                    /**
                     * Check Replacements.
                     */
                    if (findViewById<ReplyView>(R.id.replyView).isReplayEnabled()) {
                        // Replacements run in the map's insertion order, each one on the output of
                        // the previous one, so an earlier value can be matched by a later key.
                        for (entry in hashMapReplacement) {
                            message = message.replace(entry.key, entry.value)
                        }
                        // The map is cleared on every send, in both branches, so replacements
                        // apply to one message only.
                        hashMapReplacement.clear()

                        viewModel.sendMessage(
                            MessageType.MESSAGE_REPLAY,
                            message,
                            findViewById<ReplyView>(R.id.replyView).messageChatView?.eventId ?: ""
                        )

                        // The reply view is finished only after sendMessage has read its eventId.
                        findViewById<ReplyView>(R.id.replyView).finish()

                    } else {
                        for (entry in hashMapReplacement) {
                            message = message.replace(entry.key, entry.value)
                        }
                        hashMapReplacement.clear()
                        viewModel.sendMessage(MessageType.TEXT, message)
                    }

                    // The list moves to position 0, and the editor is cleared, only after a
                    // message was handed to the view model.
                    layoutManager.scrollToPosition(0)
                    edtMessage.setText("")
                    playSound()
                }

            }
            R.id.pick_contact_btn -> {
                showMenu()
                checkContactPermission(
                    this,
                    findViewById<ConstraintLayout>(R.id.rootView)
                ) { isGrant ->
                    if (isGrant) {
                        // The contact selection result returns through onActivityResult under
                        // request code 1454.
                        startActivityForResult(
                            Intent(this, ContactSelectionActivity::class.java),
                            1454
                        )
                    }
                }
            }
            R.id.btn_document -> {
                showDocumentPicker(this)
                showMenu()
            }
            R.id.btn_gallery -> {
                showMenu()
                checkGalleryPermission(this, findViewById<ConstraintLayout>(R.id.rootView)) {
                    if (it) openCameraPicker(true)
                }

            }
            R.id.btn_contact -> {
                if (viewModel.isContactIgnored()) {
                    showUserBlocked()
                    return
                }
                showMenu()
            }
            R.id.btnCamera -> {
                if (viewModel.isContactIgnored()) {
                    showUserBlocked()
                    return
                }
                checkCamera(this, findViewById<ConstraintLayout>(R.id.rootView)) {
                    if (it) openCameraPicker()
                }

            }

            R.id.btnContactIcon,
            R.id.toolStatus,
            R.id.btn_text,
            R.id.layoutUserInfo
            -> {
                openActivity(this, ChatDetails::class.java) {
                    putString("createdBy", viewModel.roomChatInfo.createdBy)
                    putString("roomId", viewModel.roomId)
                }
            }

            R.id.btn_location -> {
                showMenu()
                openActivityByResult(this, MapsActivity::class.java, MapsActivity.TAG) {}
            }
            R.id.chatOption -> {
                chatOptionPopupMenu?.show()
            }
            R.id.search_btn_back -> {
                handleSearchBack()
            }

            R.id.search_up_btn -> {
                searchUp()
            }

            R.id.search_down_btn -> {
                searchDown()
            }
        }

    }

    private fun openCameraPicker(galleryOnly: Boolean = false) {
        // Gallery mode allows up to 10 items and opens the gallery expanded. Camera mode allows
        // one item. The result comes back under requestCodePicker.
        val options = Options.init()
            .setRequestCode(requestCodePicker)
            .setCount(if (galleryOnly) 10 else 1)
            .setFrontfacing(false)
            .setMode(Options.Mode.All)
            .setGalleryState(if (galleryOnly) Options.GalleryState.Expanded else Options.GalleryState.Collapsed)
            .setSelectType(Options.SelectType.OneType)
            .setSpanCount(4)
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("pix/ibraq")
        Pix.start(this, options)
    }

    private fun handleSearchBack() {
        findViewById<ConstraintLayout>(R.id.search_toolbar).hide()
        findViewById<ConstraintLayout>(R.id.toolbar).show()
        // Passing null to filterSearch happens after the normal toolbar is shown again, and focus
        // then returns to the message editor.
        messageChatAdapter.filterSearch(null)
        findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).requestFocus()
    }

    // Toggles the attachment menu with a circular reveal animation.
    private fun showMenu() {
        // The x coordinate is the sum of the menu's left and right edges, and y is its top edge.
        // The radius is the larger of the menu's width and height, so a 300x120 menu animates over
        // 300 pixels.
        val cx = findViewById<LinearLayout>(R.id.menu_attachments).left +
                findViewById<LinearLayout>(R.id.menu_attachments).right
        val cy = findViewById<LinearLayout>(R.id.menu_attachments).top
        val radius =
            max(findViewById<LinearLayout>(R.id.menu_attachments).width, findViewById<LinearLayout>(R.id.menu_attachments).height)
        // isHidden starts false, so the first call runs the hiding branch.
        if (isHidden) {
            val anim =
                ViewAnimationUtils.createCircularReveal(findViewById<LinearLayout>(R.id.menu_attachments), cx, cy, 0f, radius.toFloat())
            // The view is made visible before the reveal starts so that the growing circle is
            // drawn.
            findViewById<LinearLayout>(R.id.menu_attachments).visibility = View.VISIBLE
            anim.start()
            isHidden = false
        } else {
            val anim =
                ViewAnimationUtils.createCircularReveal(findViewById<LinearLayout>(R.id.menu_attachments), cx, cy, radius.toFloat(), 0f)
            // Visibility and isHidden change only when the shrinking animation ends. Until then
            // the menu stays drawn and isHidden stays false, so a call made mid-animation also
            // takes this branch.
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    findViewById<LinearLayout>(R.id.menu_attachments).visibility = View.INVISIBLE
                    isHidden = true
                }
            })
            anim.start()
        }
    }


    private fun getProfileImage(): String? {
        // A one-to-one room counts only when its name is non-empty. A null userAvatar then yields
        // null. Other room types fall through to the final return.
        if (viewModel.roomChatInfo.type == RoomType.ONE_TO_ONE
            && (!viewModel.roomChatInfo.name.isNullOrEmpty())
        ) return viewModel.roomChatInfo.userAvatar?.convertToThumnailURL()
        if (viewModel.roomChatInfo.type == RoomType.GROUP)
            return viewModel.roomChatInfo.avatarUrl.convertToThumnailURL()
        return ""

    }


}
