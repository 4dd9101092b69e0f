package sa.t2.ibraq.ui.messageListActivity

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.aghajari.emojiview.AXEmojiManager
import com.aghajari.emojiview.emoji.iosprovider.AXIOSEmojiProvider
import com.aghajari.emojiview.listener.SimplePopupAdapter
import com.aghajari.emojiview.view.AXEmojiMultiAutoCompleteTextView
import com.aghajari.emojiview.view.AXEmojiPopupLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.fasterxml.jackson.databind.JsonNode
import com.otaliastudios.autocomplete.Autocomplete
import com.otaliastudios.autocomplete.AutocompleteCallback
import com.otaliastudios.autocomplete.AutocompletePresenter
import com.otaliastudios.autocomplete.CharPolicy
import java.util.ArrayList
import java.util.LinkedHashMap

import org.gallarel.androidsdk.core.callback.ApiCallback
import org.gallarel.androidsdk.core.model.MatrixError

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.emoji.UI
import sa.t2.ibraq.ui.messageListActivity.adapter.MentionMembersPresenter
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.views.AudioRecordView
import sa.t2.ibraq.ui.views.ConferenceCallWidget

/**
 * Chat screen for one room: message list, emoji panel, @-mention autocomplete, in-chat search,
 * calls and the chat options menu.
 */
class MessageListActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    companion object {
        /**
         * Kept in the companion object, so every instance of this screen shares one flag and it
         * outlives any single instance.
         */
        var typingState = false
    }

    private lateinit var roomChatView: RoomChatView

    private var memberCache: ArrayList<MembersView> = arrayListOf()
    private var presenter: AutocompletePresenter<MembersView>? = null
    private var mentionsAutocomplete: Autocomplete<*>? = null
    private var isShowing: Boolean = false
    private var chatOptionPopupMenu: PopupMenu? = null
    private var currentPosition: Int = 0
    private var hashMapReplacement: LinkedHashMap<String, String> = LinkedHashMap()
    lateinit var layoutManager: LinearLayoutManager
    lateinit var messageChatAdapter: MessagePagerAdapter
    lateinit var viewModel: MessageListViewModel
    private val presenceListener = object : ApiCallback<JsonNode> {
        override fun onSuccess(node: JsonNode?) {
        }

        override fun onNetworkError(e: Exception) {
        }

        override fun onMatrixError(e: MatrixError) {
        }

        override fun onUnexpectedError(e: Exception) {
        }

    }

    private fun initEmojiLayout() {
        // The emoji manager is installed before the emoji view is loaded from it.
        AXEmojiManager.install(this@MessageListActivity, AXIOSEmojiProvider(applicationContext));
        UI.loadTheme()
        UI.mEmojiView = true
        UI.mFooterView = true
        val axEmojiBase =
            UI.loadView(this@MessageListActivity, findViewById<AudioRecordView>(R.id.recordingView).messageView)
        findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).initPopupView(axEmojiBase)
        findViewById<AudioRecordView>(R.id.recordingView).findViewById<ImageView>(R.id.emojiButton)
            .setOnClickListener(View.OnClickListener {
                // True means the emoji panel is up, so the same button switches back to the
                // keyboard.
                if (isShowing) {
                    findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).openKeyboard();
                } else {
                    findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).show();
                }
            })
        findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).setPopupAnimationEnabled(true)
        findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).setPopupAnimationDuration(250)
        findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).setPopupListener(object : SimplePopupAdapter() {
            override fun onDismiss() {
                updateButton(false)
            }

            override fun onShow() {
                updateButton(true)
                // The soft keyboard is hidden when the panel shows so that the two are never open
                // together.
                KeyboardUtils.hideSoftInput(this@MessageListActivity)
                findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).visibility = View.VISIBLE
            }

            override fun onKeyboardOpened(keyBoardHeight: Int) {
                updateButton(false);
                // Opening the keyboard closes the panel for the same reason.
                findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).hide()
            }

            override fun onKeyboardClosed() {
                // The icon follows whether the panel is still showing after the keyboard closes.
                updateButton(findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).isShowing)
            }

            private fun updateButton(showEmoji: Boolean) {
                // Skips reloading and tinting the icon when the state is unchanged.
                if (isShowing == showEmoji) return
                isShowing = showEmoji
                if (showEmoji) {
                    val drawable =
                        AppCompatResources.getDrawable(
                            applicationContext,
                            R.drawable.ic_msg_panel_kb
                        )!!
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(drawable),
                        ContextCompat.getColor(applicationContext, R.color.iconGrayLight)
                    )
                    findViewById<ImageView>(R.id.emojiButton).setImageDrawable(drawable)
                } else {
                    val drawable =
                        AppCompatResources.getDrawable(
                            applicationContext,
                            R.drawable.ic_msg_panel_smiles
                        )!!
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(drawable),
                        ContextCompat.getColor(applicationContext, R.color.iconGrayLight)
                    );
                    findViewById<ImageView>(R.id.emojiButton).setImageDrawable(drawable)
                }
            }
        })
    }

    private fun checkUserPresence(roomChatView: RoomChatView) {
        // Presence is fetched only while the "last_seen" preference is on, which it is by default;
        // any missing manager or session skips the call.
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean("last_seen", true)
        ) {
            AppController.instance.matrixManager?.session?.dataHandler?.presenceRestClient?.getPresence(
                roomChatView.phoneNumber, this.presenceListener
            )
        }
    }

    private fun scrollToLatest() {
        // Position 0 is treated as the newest message.
        layoutManager.scrollToPosition(0)
    }

    private fun initVoip() {
        findViewById<ImageView>(R.id.btnVideoCall).setOnClickListener {
            // Group rooms join the active conference widget; with no active widget the click does
            // nothing.
            if (viewModel.getRoomChatInfo().type == RoomType.GROUP) {
                findViewById<ConferenceCallWidget>(R.id.confCallWidget)?.let {
                    it.mActiveWidget?.let { widget ->
                        launchJitsiActivity(widget, true)
                    }
                }
            } else {
                // Direct rooms place a call, with a missing avatar or name passed as an empty
                // string.
                callByVOIP(
                    isVideo = true,
                    roomId = viewModel.getRoomChatInfo().id,
                    avatarPhotoIfNeeded = viewModel.getRoomChatInfo().userAvatar.orEmpty(),
                    name = viewModel.getRoomChatInfo().name.orEmpty(),
                    rootView = findViewById<ConstraintLayout>(R.id.rootView),
                    callLocation = FirebaseAnalytic.CALL_LOCATION.CHAT_SCREEN
                )
            }
        }
        findViewById<ImageView>(R.id.btnVoiceCall).setOnClickListener {
            if (viewModel.getRoomChatInfo().type == RoomType.GROUP) {
                findViewById<ConferenceCallWidget>(R.id.confCallWidget)?.let {
                    it.mActiveWidget?.let { widget ->
                        launchJitsiActivity(widget, false)
                    }
                }
            } else {
                callByVOIP(
                    isVideo = false,
                    roomId = viewModel.getRoomChatInfo().id,
                    avatarPhotoIfNeeded = viewModel.getRoomChatInfo().userAvatar.orEmpty(),
                    name = viewModel.getRoomChatInfo().name.orEmpty(),
                    rootView = findViewById<ConstraintLayout>(R.id.rootView),
                    callLocation = FirebaseAnalytic.CALL_LOCATION.CHAT_SCREEN
                )
            }
        }
    }

    private fun initChatOptions(view: View, muteNotification: Boolean) {
        chatOptionPopupMenu = PopupMenu(this, view)
        chatOptionPopupMenu?.run {
            setOnMenuItemClickListener(this@MessageListActivity)
            inflate(R.menu.chat_actions_menu)
            // Exactly one of mute and unmute is visible, chosen by the current mute state.
            menu.findItem(R.id.action_mute_notification).isVisible = !muteNotification
            menu.findItem(R.id.action_unmute_notification).isVisible = muteNotification

            // The same item exits a group the user belongs to, deletes a group they no longer
            // belong to, and clears a direct chat.
            menu.findItem(R.id.action_clear_chat).title =
                if (roomChatView.type == RoomType.GROUP)
                    if (viewModel.isParticipantToGroup)
                        getString(R.string.exit_group)
                    else
                        getString(R.string.delete_group)
                else
                    getString(R.string.clear_chat)


            menu.findItem(R.id.action_search)

        }
    }


    private fun initTyping() {
        findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Typing is sent only on the change from not typing to typing with non-empty text;
                // later keystrokes send nothing while the flag stays true.
                if (!typingState && s.isNotEmpty()) {
                    typingState = true
                    // A failure to send typing is swallowed so that it never interrupts text
                    // entry.
                    try {
                        viewModel.sendTyping(typingState)
                    } catch (ex: java.lang.Exception) {
                    }
                    // Duration and interval are both 5000 ms, so this timer runs once, for about
                    // five seconds.
                    object : CountDownTimer(5000, 5000) {

                        override fun onFinish() {
                        }


                        override fun onTick(millisUntilFinished: Long) {

                        }
                    }.start()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.search_edit_text).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard search action repeats the search at the current position without
                // moving it.
                searchDB(currentPosition, true)
                true
            } else {
                false
            }
        }
        findViewById<EditText>(R.id.search_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every change, including when the field is cleared to empty.
                messageChatAdapter.filterSearch(findViewById<EditText>(R.id.search_edit_text).text.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })


    }

    private fun searchUp() {
        // Pre-increment, so the new position is the one searched: from 0 the first call searches
        // offset 1.
        val visible = ++currentPosition
        searchDB(visible, true)
    }

    private fun searchDown() {
        // Position never goes below 0 here; at 2, a call searches offset 1 and leaves the position
        // at 1.
        if (currentPosition <= 0) {
            toastAlert(R.string.not_found)
        } else {
            val visible = --currentPosition
            searchDB(visible, false)
        }

    }

    fun searchDB(offset: Int, isIncrement: Boolean) {
        val term = findViewById<EditText>(R.id.search_edit_text).text.toString()
        // Blank or whitespace-only terms start no lookup.
        if (term.isNotBlank()) {
            // the first parameter of getNextSearchPosition keeps its default value
            viewModel.getNextSearchPosition(term = term, offset = offset, isIncrement = isIncrement)
        }
    }

    private fun handleAutoCompleteMention() {
        // Built once; later calls do nothing, so the presenter keeps the member list it was given
        // here.
        if (presenter == null) {
            val windowBackground = ContextCompat.getDrawable(
                applicationContext,
                R.drawable.mention_background
            ) ?: ColorDrawable(Color.WHITE)
            val elevation = 0f
            val policy = CharPolicy('@')
            val callback: AutocompleteCallback<MembersView> =
                object : AutocompleteCallback<MembersView> {
                    override fun onPopupItemClicked(editable: Editable, item: MembersView): Boolean {
                        // Null when the cursor is not inside an '@' query; false is then returned
                        // and the click is not consumed.
                        val range = CharPolicy.getQueryRange(editable)
                        if (range != null) {
                            val start = range[0]
                            val end = range[1]
                            editable?.replace(start, end, item.nameMention.orEmpty())
                            // Keyed by the visible "@name", so two members with the same mention
                            // name keep only the later id.
                            hashMapReplacement["@${item.nameMention.orEmpty()}"] = item.id.orEmpty()
                            val styleSpan = StyleSpan(Typeface.BOLD)
                            // Exclusive on both ends, so text typed right before or after the
                            // mention is not bolded; for "john" the span covers 4 characters from
                            // start.
                            editable?.setSpan(
                                styleSpan, start, start + item.nameMention.orEmpty().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            return true
                        }
                        return false
                    }

                    override fun onPopupVisibilityChanged(shown: Boolean) {
                    }

                }

            val voiceLayout = findViewById<AudioRecordView>(R.id.recordingView).anchor
            // The fallback is used only when the view is not found; a view that has not been
            // measured yet gives 0.
            val width = findViewById<LinearLayout>(R.id.layoutMessage)?.measuredWidth
                    ?: resources.getDimension(R.dimen._265sdp).toInt()
            presenter = MentionMembersPresenter(applicationContext, memberCache, width)
            val mentAutoComplete = Autocomplete.on<MembersView>(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage))
                .with(voiceLayout)
                .with(elevation)
                .with(windowBackground)
                .with(policy)
                .with(presenter!!)
                .with(callback)
            mentionsAutocomplete = mentAutoComplete.build()
        }
    }

}
