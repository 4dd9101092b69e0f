/*
 * Runs the chat screen for one room. It reads the room id from the launching intent, builds a
 * MessageListViewModel for it and shows the room's messages in a reversed RecyclerView filled by a
 * paging adapter. Chat info from the view model sets up the list, the header, the presence or
 * member line, the mute menu and whether the composer and call buttons are offered. Member lists
 * feed the @-mention autocomplete. Taps on the composer, attachment menu, message rows and options
 * menu become view model calls, activities started for results, or WorkManager work, and
 * onActivityResult routes each returning request code to its send path. Adapter selection drives
 * an action mode, while scrolling drives the date popup, the jump-down button and back-pagination.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.TextWatcher
import android.view.ActionMode
import android.view.inputmethod.EditorInfo
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.afollestad.materialdialogs.MaterialDialog
import com.aghajari.emojiview.AXEmojiManager
import com.aghajari.emojiview.emoji.iosprovider.AXIOSEmojiProvider
import com.aghajari.emojiview.listener.SimplePopupAdapter
import com.aghajari.emojiview.view.AXEmojiMultiAutoCompleteTextView
import com.aghajari.emojiview.view.AXEmojiPopupLayout
import com.andremion.counterfab.CounterFab
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.fasterxml.jackson.databind.JsonNode
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.iceteck.silicompressorr.FileUtils
import com.otaliastudios.autocomplete.Autocomplete
import com.otaliastudios.autocomplete.AutocompleteCallback
import com.otaliastudios.autocomplete.AutocompletePresenter
import com.otaliastudios.autocomplete.CharPolicy
import com.t2.imageeditor.ImageEditor
import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_CUSTOM
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_MENTION
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL
import java.io.File
import java.io.Serializable
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.Room
import org.matrix.androidsdk.rest.model.User
import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.CONTACT_EDIT_REQUEST_CODE
import sa.t2.ibraq.helper.CONTACT_REQUEST_CODE
import sa.t2.ibraq.helper.IMAGE_PICKER_REQUEST_CODE
import sa.t2.ibraq.helper.PICK_PDF_REQUEST_CODE
import sa.t2.ibraq.helper.REQUEST_INTENT_AUDIO
import sa.t2.ibraq.helper.REQUEST_INTENT_CAPTURE
import sa.t2.ibraq.helper.SELECTED_V_CARD
import sa.t2.ibraq.helper.SIZE_LIMITATION
import sa.t2.ibraq.helper.checkCamera
import sa.t2.ibraq.helper.checkContactPermission
import sa.t2.ibraq.helper.checkGalleryPermission
import sa.t2.ibraq.helper.checkToUpload
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.helper.currentPhotoPath
import sa.t2.ibraq.helper.dispatchTakeAudioIntent
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.getRAWFile
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.insertContact
import sa.t2.ibraq.helper.is24HourFormat
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.openDocument
import sa.t2.ibraq.helper.openURL
import sa.t2.ibraq.helper.phoneCall
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.sendEmail
import sa.t2.ibraq.helper.shareText
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.showDocumentPicker
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ibraqEngine.widget.Widget
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioRecorder
import sa.t2.ibraq.helper.checkStoargePermission
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.PermissionPreferncesHelper
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.services.worker.DeleteChatWorker
import sa.t2.ibraq.services.worker.DeleteEventWorker
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.contactShare.ContactSelectionActivity
import sa.t2.ibraq.ui.emoji.UI
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.MapsActivity
import sa.t2.ibraq.ui.mediaSlider.MediaSliderActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.MentionMembersAdapter
import sa.t2.ibraq.ui.messageListActivity.adapter.MentionMembersPresenter
import sa.t2.ibraq.ui.messageListActivity.baseViewHolder.MessageBaseViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListFactoryModel
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.model.UserChatView
import sa.t2.ibraq.ui.shareTo.ShareToActivity
import sa.t2.ibraq.ui.vcard.VCardActivity
import sa.t2.ibraq.ui.video.TrimmerActivity
import sa.t2.ibraq.ui.views.AudioRecordView
import sa.t2.ibraq.ui.views.ConferenceCallWidget
import sa.t2.ibraq.ui.views.ReplyView
import sa.t2.ibraq.ui.voip.VectorPendingCallView
import sa.t2.ibraq.ui.voip.VectorPendingCallView.Companion.ROOM_ID_KEY
import sa.t2.ibraq.ui.voip.VectorPendingCallView.Companion.STATE_KEY
import sa.t2.ibraq.ui.voip.VectorPendingCallView.Companion.USER_ID_KEY
import sa.t2.ibraq.ui.voip.VOIPCallActivity
import sa.t2.ibraq.util.DownloadQueue
import sa.t2.ibraq.util.FileDownloadInfo

/**
 * One activity instance serves one room. onClick dispatches on the clicked view's id for the
 * composer, attachment and header buttons. onMenuItemClick serves the chat options popup that
 * initChatOptions inflates.
 */
class MessageListActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Companion fields are shared across the whole process, not per instance. A second chat screen
     * overwrites roomId, and any code that posts to notifyNewMessage reaches whichever instance is
     * observing it.
     */
    companion object {
        var isMessageEditBarAppear: Boolean = false
        // Extra key ChatDetails puts when it opens the chat from its participants.
        var SENDING_METHOD: String = "sendingMethod"
        /**
         * Set to true by the composer watcher the first time text appears, so the typing notice is
         * sent once rather than on every keystroke. Only a reset to false lets the next edit send
         * it again.
         */
        var typingState: Boolean = false
        var ROOM_ID: String = "roomId"
        var MESSAGE_ID: String = "messageId"
        /**
         * Observed in initList. Each posted value only bumps the jump-down counter, and only while
         * that button is visible.
         */
        var notifyNewMessage: MutableLiveData<String> = MutableLiveData()
        /**
         * Assigned in onCreate from the ROOM_ID extra, after the view model has already been built
         * from the same extra.
         */
        var roomId: String = ""
    }


    /**
     * Mirrors whether the emoji popup is showing. The emoji button uses it to choose between
     * reopening the keyboard and showing the popup, and updateButton uses it to skip redundant
     * icon swaps.
     */
    private var isShowing = false
    internal var btnDeleteMenu: MenuItem? = null
    internal var btnForwardMenu: MenuItem? = null
    internal var btnCopyMenu: MenuItem? = null
    internal var btnReplyMenu: MenuItem? = null
    internal var btnInfoMenu: MenuItem? = null
    internal var btnShareMenu: MenuItem? = null
    internal var btnStarMenu: MenuItem? = null
    internal var btnUnStarMenu: MenuItem? = null
    /**
     * Holds the row last highlighted by selection so clearSelected can remove that highlight
     * later. The two holder classes expose different method names for it.
     */
    internal var selectedViewHolder: RecyclerView.ViewHolder? = null

    lateinit var audioRecorder: AudioRecorder
    lateinit var messageChatAdapter: MessagePagerAdapter
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Becomes true once the global layout listener in initMentionView has fired. Later member
     * updates then skip adding another listener, which means the mention autocomplete is built at
     * most once from that path.
     */
    private var isLayoutMessageCheckView: Boolean = false
    /**
     * Built lazily on first use, as a non-cancelable dialog that dims the screen behind it by
     * half. The view model's loading flag shows and dismisses it.
     */
    internal val loadingProgress by lazy {
        MaterialAlertDialogBuilder(this)
            .setView(R.layout.progress_loading)
            .setCancelable(false)
            .create()
            .apply {
                window?.setDimAmount(0.5F)
            }
    }


    /**
     * Search offset sent to the view model. searchUp and searchDown step it, and results from
     * searchPositionData overwrite it with the offset the view model reports back.
     */
    var currentPosition: Int = 0
    private var lastDY = 0
    var isFirstTime: Boolean = true

    //Requests
    //------------------------------------------------------------------------------------
    private val requestCodePicker = 100


    val TAG: String = "MessageListActivity: "
    /**
     * True while the attachment menu is hidden. showMenu flips it to false as soon as the reveal
     * starts, but sets it back to true only when the hide animation ends.
     */
    private var isHidden = true
    private lateinit var roomChatView: RoomChatView

    /**
     * A single listener object is reused for every action mode started from the selection counter.
     */
    private val actionModeListener = ActionModeListener(this)
    /**
     * Set in observeChatInfo: true for every room type except broadcast. It gates all of the
     * automatic back-pagination triggers in the scroll listener, the delayed start check, the
     * pagination observer and the timeline callback.
     */
    private var isAutoBackPaginationOn: Boolean = false
    /**
     * Accumulates vertical scroll deltas, but only while the tracked scroll state is not idle.
     * Scrolls made in code without a drag or fling are not counted.
     */
    internal var verticalScrollOffset: AtomicInteger = AtomicInteger(0)
    var listOfMessage: RecyclerView? = null

    var chatOptionPopupMenu: PopupMenu? = null
    var mActionMode: ActionMode? = null
    var mentionAdapter: MentionMembersAdapter? = null
    private var mentionsAutocomplete: Autocomplete<*>? = null
    private var presenter: AutocompletePresenter<MembersView>? = null
    /**
     * Group members other than the current user, refreshed on every group member update. The
     * mention presenter is created from this list when the autocomplete is first built.
     */
    var memberCache: ArrayList<MembersView> = ArrayList()
    /**
     * Maps the visible mention text ("@" plus the member's mention name) to that member's id.
     * Sending swaps every key for its value, and the insertion order of the LinkedHashMap decides
     * the order of those replacements.
     */
    private var hashMapReplacement: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Kept so drawMembers can detach the previous observers before subscribing again. Without
     * that, every chat info update would stack another member observer on the activity.
     */
    private var membersLiveData: LiveData<*>? = null
    private var userInfoLiveData: LiveData<*>? = null

    /**
     * Failures are ignored, and any non-null user redraws presence from its presence and
     * last-active time; an unknown presence shows nothing.
     */
    private val presenceListener = object : ApiCallback<User> {
        override fun onSuccess(info: User?) {
            if (info != null) {
                drawPresence(UserStatus.fromString(info.presence.orEmpty()) ?: UserStatus.NONE, info.lastActiveAgo ?: 0L)
            }
        }

        override fun onMatrixError(e: MatrixError?) {}

        override fun onNetworkError(e: Exception?) {}

        override fun onUnexpectedError(e: Exception?) {}
    }

    // Hides the date popup a short while after it was last shown.
    private val dateTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.datePopup).visibility = View.GONE
        }
    }

    /**
     * The scroll is posted from an IO coroutine back to Main, so it runs after the caller returns.
     * Any exception is swallowed, and a null list makes the call a no-op.
     */
    private fun goToMessage(position: Int, isSearch: Boolean = false) {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    listOfMessage?.scrollToPosition(position)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Clears the highlight on whichever holder type was selected and forgets it. Calling it with
     * no selection does nothing.
     */
    fun clearSelected() {
        if (selectedViewHolder != null) {
            if (selectedViewHolder is MessageBaseViewHolderNew) {
                (selectedViewHolder as MessageBaseViewHolderNew).handleHighLightSelection(false)
            } else if (selectedViewHolder is MessageBaseViewHolder) {
                (selectedViewHolder as MessageBaseViewHolder).setHighLightSelect(false)
            }
            selectedViewHolder = null;
        }
    }

    /**
     * Hands the user id to the view model on the IO dispatcher, inside the activity's lifecycle
     * scope.
     */
    private fun openRoom(userId: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.openRoom(userId)
        }
    }


    lateinit var viewModel: MessageListViewModel
    /**
     * The order here matters. The list view is looked up before initViewModel because chat info
     * observers reach initList, and the typing observer at the end already needs the view model. A
     * missing ROOM_ID extra throws at the non-null assertions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        listOfMessage = findViewById<RecyclerView>(R.id.listOfMessage)
        initViewModel(intent.getStringExtra(ROOM_ID)!!)
        roomId = intent.getStringExtra(ROOM_ID)!!
        initMenuAttachment()
        initAudioRecorder()
        initTyping()
        initVoip()

        // The storage permission prompt is shown only once for this key. The key is marked seen
        // right after the check is started, whatever the user answers, and the result callback is
        // empty.
        if (!PermissionPreferncesHelper.isPermissionSeen("galleryPermissionChatScreen")) {
            checkStoargePermission(findViewById<ConstraintLayout>(R.id.rootView)) {
            }
            PermissionPreferncesHelper.markAsSeen("galleryPermissionChatScreen")
        }
        initEmojiLayout()
        // Typing-user updates from the shared matrix manager go straight to the view model, which
        // decides what showTypingView should display. If there is no manager or no LiveData,
        // nothing is observed.
        AppController.getInstance().matrixManager?.typingUserLiveData?.observe(
            this
        ) {
            AppLogger.log(TAG, it.toString())

            viewModel.handleTypingEvents(it)
        }
    }


    /**
     * A screen that is brought back with a MESSAGE_ID int extra jumps to that message. A missing
     * extra reads as -1 and is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val idNotify: Int? = intent?.getIntExtra(MESSAGE_ID, -1)
        if (idNotify != null && idNotify != -1) {
            goToStaredMessage(idNotify)
        }

    }


    /**
     * The emoji provider is installed and the popup view is built from the composer's message view
     * before any listeners are attached. The popup listener then keeps the button icon and the
     * soft keyboard mutually exclusive.
     */
    private fun initEmojiLayout() {
        AXEmojiManager.install(this@MessageListActivity, AXIOSEmojiProvider(applicationContext));
        UI.loadTheme()
        UI.mEmojiView = true
        UI.mFooterView = true
        val axEmojiBase =
            UI.loadView(this@MessageListActivity, findViewById<AudioRecordView>(R.id.recordingView).messageView)
        findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).initPopupView(axEmojiBase)
        // While the emoji popup is showing, a tap switches back to the keyboard. Otherwise the tap
        // opens the emoji popup.
        findViewById<AudioRecordView>(R.id.recordingView).findViewById<ImageView>(R.id.emojiButton)
            .setOnClickListener(View.OnClickListener {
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
                KeyboardUtils.hideSoftInput(this@MessageListActivity)
                findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).visibility = View.VISIBLE
            }

            // Opening the keyboard hides the emoji popup, so both never stay open at once.
            override fun onKeyboardOpened(keyBoardHeight: Int) {
                updateButton(false);
                findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).hide()
            }

            override fun onKeyboardClosed() {
                updateButton(findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).isShowing)
            }

            // Returns at once when the state is unchanged. Otherwise it stores the new state and
            // shows the keyboard icon while emoji are showing, or the smiley icon while they are
            // not, both tinted with the same gray.
            private fun updateButton(showEmoji: Boolean) {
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

    /**
     * Asks the presence REST client for the contact's presence only when the "last_seen"
     * preference is on, which is its default. The room's phoneNumber is sent as the user id, and
     * the reply goes to presenceListener.
     */
    private fun checkUserPresence(roomChatView: RoomChatView) {
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getBoolean("last_seen", true)
        ) {
            AppController.instance.matrixManager?.session?.dataHandler?.presenceRestClient?.getPresence(
                roomChatView.phoneNumber, this.presenceListener
            )
        }
    }

    /**
     * Position 0 is the row at the bottom of the reversed list, the same row the send path scrolls
     * to after sending.
     */
    private fun scrollToLatest() {
        layoutManager.scrollToPosition(0)
    }

    /**
     * In a group, both call buttons reuse the conference widget's active widget and do nothing
     * when there is none. In other rooms they start a VOIP call with the room's id, avatar and
     * name, with avatar and name falling back to empty strings.
     */
    private fun initVoip() {
        findViewById<ImageView>(R.id.btnVideoCall).setOnClickListener {
            if (viewModel.roomChatInfo.type == RoomType.GROUP) {
                findViewById<ConferenceCallWidget>(R.id.confCallWidget)?.let {
                    it.mActiveWidget?.let { widget ->
                        launchJitsiActivity(widget, true)
                    }
                }
            } else {
                callByVOIP(
                    isVideo = true,
                    roomId = viewModel.roomChatInfo.id,
                    roomAvatar = viewModel.roomChatInfo.userAvatar.orEmpty(),
                    roomName = viewModel.roomChatInfo.name.orEmpty(),
                    rootView = findViewById<ConstraintLayout>(R.id.rootView),
                    callLocation = FirebaseAnalytic.CALL_LOCATION.CHAT_SCREEN
                )
            }
        }
        findViewById<ImageView>(R.id.btnVoiceCall).setOnClickListener {
            if (viewModel.roomChatInfo.type == RoomType.GROUP) {
                findViewById<ConferenceCallWidget>(R.id.confCallWidget)?.let {
                    it.mActiveWidget?.let { widget ->
                        launchJitsiActivity(widget, false)
                    }
                }
            } else {
                callByVOIP(
                    isVideo = false,
                    roomId = viewModel.roomChatInfo.id,
                    roomAvatar = viewModel.roomChatInfo.userAvatar.orEmpty(),
                    roomName = viewModel.roomChatInfo.name.orEmpty(),
                    rootView = findViewById<ConstraintLayout>(R.id.rootView),
                    callLocation = FirebaseAnalytic.CALL_LOCATION.CHAT_SCREEN
                )
            }
        }
    }

    /**
     * Builds a fresh popup each time chat info arrives. It shows either the mute item or the
     * unmute item depending on the flag, and titles the clear item as exit group, delete group or
     * clear chat.
     */
    private fun initChatOptions(view: View, muteNotification: Boolean) {
        chatOptionPopupMenu = PopupMenu(this, view)
        chatOptionPopupMenu?.run {
            setOnMenuItemClickListener(this@MessageListActivity)
            inflate(R.menu.chat_actions_menu)
            menu.findItem(R.id.action_mute_notification).isVisible = !muteNotification
            menu.findItem(R.id.action_unmute_notification).isVisible = muteNotification

            // For a group, whether the user still participates chooses between exit and delete.
            // Other room types always show clear chat.
            menu.findItem(R.id.action_clear_chat).title =
                if (roomChatView.type == RoomType.GROUP)
                    if (viewModel.isParticipantToGroup())
                        getString(R.string.exit_group)
                    else
                        getString(R.string.delete_group)
                else
                    getString(R.string.clear_chat)


            menu.findItem(R.id.action_search)

        }
    }


    /**
     * Wires both text fields. The composer sends a typing notice, and the search field both
     * filters the adapter and runs a database search.
     */
    private fun initTyping() {
        findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Fires only on the change from not typing to typing with text present. The 5000
                // ms timer starts at that moment, and a failure while sending is ignored.
                if (!typingState && s.isNotEmpty()) {
                    typingState = true
                    try {
                        viewModel.sendTyping(typingState)
                    } catch (ex: java.lang.Exception) {
                    }
                    AfterTextChangedTimer(5000, 5000).start()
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
        // The keyboard's search action starts a search at the current offset, moving forward.
        // Other editor actions return false so the default handling still runs.
        findViewById<EditText>(R.id.search_edit_text).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchDB(currentPosition, true)
                true
            } else {
                false
            }
        }
        findViewById<EditText>(R.id.search_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-filters the adapter with the full field text. handleSearchBack
                // clears the filter by passing null.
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

    /**
     * Steps the offset forward before searching. For example, an offset of 2 becomes 3, and
     * searchDB(3, true) runs.
     */
    private fun searchUp() {
        val visible = ++currentPosition
        searchDB(visible, true)
    }

    /**
     * Stops at zero with a not-found toast. Otherwise it steps back, so an offset of 3 becomes 2
     * and searchDB(2, false) runs.
     */
    private fun searchDown() {
        if (currentPosition <= 0) {
            toastAlert(R.string.not_found)
        } else {
            val visible = --currentPosition
            searchDB(visible, false)
        }

    }

    /**
     * A blank search term sends nothing. The answer comes back through searchPositionData, which
     * initViewModel observes.
     */
    fun searchDB(offset: Int, isIncrement: Boolean) {
        val term = findViewById<EditText>(R.id.search_edit_text).text.toString()
        if (term.isNotBlank()) {
            // the first parameter of getNextSearchPosition keeps its default value
            viewModel.getNextSearchPosition(query = term, offset = offset, isIncrement = isIncrement)
        }
    }

    /**
     * Builds the @-mention autocomplete once, guarded by presenter being null. It attaches to the
     * composer, anchors the popup on the recording view's anchor, draws it with the mention
     * background or plain white, and sizes it from the message bar.
     */
    private fun handleAutoCompleteMention() {
        if (presenter == null) {
            val windowBackground = ContextCompat.getDrawable(
                applicationContext,
                R.drawable.mention_background
            ) ?: ColorDrawable(Color.WHITE)
            val elevation = 0f
            val policy = CharPolicy('@')
            val callback: AutocompleteCallback<MembersView> =
                object : AutocompleteCallback<MembersView> {
                    // Replaces the typed query range with the member's mention name, records the
                    // name-to-id pair for sending, and bolds the inserted name. It returns false
                    // when the policy finds no query range, so nothing is replaced.
                    override fun onPopupItemClicked(editable: Editable, item: MembersView): Boolean {
                        val range = CharPolicy.getQueryRange(editable)
                        if (range != null) {
                            val start = range[0]
                            val end = range[1]
                            editable?.replace(start, end, item.getNameMention().orEmpty())
                            // The key includes the leading "@" so the send path can find the exact
                            // text the user sees. Picking the same member twice overwrites one
                            // entry.
                            hashMapReplacement["@${item.getNameMention().orEmpty()}"] = item.id.orEmpty()
                            // The span covers only the inserted name's length starting at the
                            // replacement start, and is exclusive at both ends so text typed next
                            // to it stays plain.
                            val styleSpan = StyleSpan(Typeface.BOLD)
                            editable?.setSpan(
                                styleSpan, start, start + item.getNameMention().orEmpty().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            return true
                        }
                        return false
                    }

                    override fun onPopupVisibilityChanged(shown: Boolean) {
                    }

                }

            val voiceLayout = findViewById<AudioRecordView>(R.id.recordingView).anchor
            // Uses the message bar's measured width, which initMentionView waits for with a layout
            // pass. The dimension resource is only a fallback when the bar is missing.
            val width = findViewById<LinearLayout>(R.id.layoutMessage)?.measuredWidth
                    ?: resources.getDimension(R.dimen._265sdp).toInt()
            // The presenter receives the current memberCache list and popup width once, at build
            // time.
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


    /**
     * Every attachment button and the camera shortcut report to this activity's onClick. The send
     * button is given a new id first so that onClick's branch for it matches.
     */
    private fun initMenuAttachment() {
        findViewById<ImageButton>(R.id.menu_attachment_document).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_camera).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_gallery).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_audio).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_location).setOnClickListener(this)
        findViewById<ImageView>(R.id.menu_attachment_contact).setOnClickListener(this)
        findViewById<ImageView>(R.id.openCam).setOnClickListener(this)
        // The composer's send button carries the id onClick handles.
        findViewById<AudioRecordView>(R.id.recordingView).binding.btnSend.apply { id = R.id.ui_pattern_view_send_msg }.setOnClickListener(this)
    }

    /**
     * A date shows the popup with the date formatted as "dd MMMM yyyy" in the device locale and
     * starts the hide timer. A null date only re-shows the popup and restarts the timer when the
     * popup already holds text.
     */
    private fun handleToastDate(date: Date?) {
        if (date != null) {
            findViewById<AppCompatTextView>(R.id.datePopup).show()
            findViewById<AppCompatTextView>(R.id.datePopup).bringToFront()
            findViewById<AppCompatTextView>(R.id.datePopup).text =
                SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(date)
            dateTimer.start()
        } else {
            if (findViewById<AppCompatTextView>(R.id.datePopup).text.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.datePopup).show()
                dateTimer.cancel()
                dateTimer.start()
            }
        }
    }


    /**
     * Set by a one-shot layout listener to whether the list could not scroll further in the
     * positive direction after its first layout.
     */
    private var endPage = true


    /**
     * Runs its whole body only once per instance, because chat info can arrive many times but the
     * adapter, listeners and observers must be attached a single time.
     */
    private fun initList(isGroup: Boolean, roomType: RoomType) {
        if (!this::messageChatAdapter.isInitialized) {
            messageChatAdapter = MessagePagerAdapter(roomType, lifecycleScope)
            listOfMessage?.setItemAnimator(null)
            // A reversed layout that stacks from the end keeps position 0 at the bottom. That is
            // why the code scrolls to 0 after sending and on new inserts.
            layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
            layoutManager.setStackFromEnd(true)
            listOfMessage?.setLayoutManager(layoutManager)
            listOfMessage?.setAdapter(messageChatAdapter)

            // Swiping a row hands its message to handleReply. A null message is ignored.
            val swipeController =
                MessageSwipeAction(this, object : MessageSwipeAction.SwipeControllerActions() {
                    override fun showReplyUI(msgView: MessageChatView?) {
                        msgView?.let {
                            handleReply(it)
                        }
                    }

                })


            val itemTouchHelper = ItemTouchHelper(swipeController)
            itemTouchHelper.attachToRecyclerView(listOfMessage)


            // Counts messages that arrive while the user is away from the bottom. When the
            // jump-down button is hidden, the insert observer below scrolls down instead.
            notifyNewMessage.observe(this, object : Observer<String> {
                override fun onChanged(s: String?) {
                    AppLogger.log(TAG, "New  Message  " + s)
                    if (findViewById<CounterFab>(R.id.fabScrollDown).visibility == View.VISIBLE) {
                        findViewById<CounterFab>(R.id.fabScrollDown).increase()
                    }
                }
            })


            // Registered before collection starts, so even the first page's insert reaches it.
            messageChatAdapter.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    // A visible jump-down button means the user scrolled up. The list then stays
                    // put instead of jumping to the newest row.
                    if (findViewById<CounterFab>(R.id.fabScrollDown).visibility != View.VISIBLE)
                        layoutManager.scrollToPosition(0)
                    // A screen opened at a message (the starred messages open it so) goes to it
                    // once its rows are in, as onNewIntent does for a screen brought back.
                    val staredId = intent.getIntExtra(MESSAGE_ID, -1)
                    if (staredId != -1) {
                        intent.removeExtra(MESSAGE_ID)
                        goToStaredMessage(staredId)
                    }
                }

            })
            // The rows come from the view model's pager once the observer above is in: a first
            // page already at hand is inserted before launch returns.
            lifecycleScope.launch { collectAllMessages() }


            // Removes itself after the first layout, so endPage reflects only that first layout.
            listOfMessage?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    endPage = !listOfMessage!!.canScrollVertically(1)
                    listOfMessage!!.removeOnLayoutChangeListener(this)
                }
            })
            // Combines scroll-state tracking with per-scroll updates of the date popup and the
            // jump-down button.
            listOfMessage?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Private state machine for this listener, separate from the RecyclerView's own
                // state. It starts as idle, which is 0.
                var state = AtomicInteger(0)
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any event first moves the tracked value away from idle. The state then stays
                    // non-idle from a drag or fling until the idle branch resets it.
                    state.compareAndSet(RecyclerView.SCROLL_STATE_IDLE, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            // user is scrolling with a finger over the recyclerview
                            state.compareAndSet(RecyclerView.SCROLL_STATE_IDLE, newState)
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            run {
                                // Going idle resets the tracked state from settling or, failing
                                // that, from dragging. When auto pagination is on and the list can
                                // still scroll in the positive direction, the view model is asked
                                // to back-paginate.
                                if (!state.compareAndSet(RecyclerView.SCROLL_STATE_SETTLING, newState)) {
                                    state.compareAndSet(
                                        RecyclerView.SCROLL_STATE_DRAGGING,
                                        newState
                                    )
                                }
                            }
                            if (isAutoBackPaginationOn) {
                                if (recyclerView.canScrollVertically(1)) viewModel.backPaginate()
                            }
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            // user lifted the finger from the recyclerView,
                            // so the list keeps moving on its own
                            state.compareAndSet(
                                RecyclerView.SCROLL_STATE_DRAGGING,
                                newState
                            )
                        }
                        else -> {}
                    }
                }

                // Runs on every scroll step, including programmatic ones. The offset is added only
                // while not idle, but the date popup and jump-down button update on every step.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (state.get() != RecyclerView.SCROLL_STATE_IDLE) verticalScrollOffset.getAndAdd(
                        dy
                    )

                    // The first and last visible rows are checked for a date separator. The first
                    // one found supplies its after date to the popup, and no separator passes
                    // null, which only re-shows a popup that still has text.
                    val afterPosition =
                        layoutManager.findFirstVisibleItemPosition()
                    val beforePosition =
                        layoutManager.findLastVisibleItemPosition()
                    val beforeHolder =
                        listOfMessage?.findViewHolderForAdapterPosition(afterPosition)
                    val afterHolder =
                        listOfMessage?.findViewHolderForAdapterPosition(beforePosition)
                    val separaterViewHolder =
                        if (beforeHolder is MessagePagerAdapter.SeparaterViewHolder) {
                            beforeHolder
                        } else if (afterHolder is MessagePagerAdapter.SeparaterViewHolder) {
                            afterHolder
                        } else {
                            null
                        }

                    if (separaterViewHolder != null)
                        handleToastDate(separaterViewHolder.after)
                    else
                        handleToastDate(null)

                    // With the first visible position at 2 or more, the user has moved up and the
                    // button appears. At 0 or 1 the button hides and its unread counter resets to
                    // 0.
                    if (afterPosition > 1) {
                        findViewById<CounterFab>(R.id.fabScrollDown).show()
                        findViewById<CounterFab>(R.id.fabScrollDown).bringToFront()
                    } else {
                        findViewById<CounterFab>(R.id.fabScrollDown).hide()
                        findViewById<CounterFab>(R.id.fabScrollDown).count = 0
                    }
                }
            })

            // Most row actions are ignored while the adapter is in selection mode, so a tap during
            // selection does not open media, maps or documents.
            messageChatAdapter.adapterListener = (object :
                MessagePagerAdapter.MessageAdapterListener {
                override fun openImage(messageChatView: MessageChatView?) {

                    if (!messageChatAdapter.isEditorAvailable()) {
                        messageChatView?.getMediaUrl()?.toString()?.let {
                            // get all images to send to the MediaSlider activity
                            val startData =
                                messageChatAdapter.getImageVideoUrls(messageChatView?.id)
                            // getImageVideoUrls returns the media list and the start index for the
                            // tapped message. The list is passed to MediaSliderActivity as a
                            // Serializable array.
                            startActivity(
                                Intent(
                                    this@MessageListActivity,
                                    MediaSliderActivity::class.java
                                ).apply {
                                    putExtra(
                                        MediaSliderActivity.MEDIA_LIST,
                                        startData.first.toTypedArray() as Serializable
                                    )
                                    putExtra(MediaSliderActivity.START_POS, startData.second)
                                })
                        }
                    }
                }

                override fun onLongClick(messageChatView: MessageChatView?) {
                    if (!messageChatAdapter.isEditorAvailable() && messageChatView != null) {
                        messageChatAdapter?.setHighlightMessage(messageChatView)
                    }
                }

                override fun openImageByUrl(
                    imageUrl: String?,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable() && imageUrl != null) {
                        // get all images to send to the MediaSlider activity
                        val startData =
                            messageChatAdapter.getImageVideoUrls(messageChatView?.id)
                        startActivity(
                            Intent(
                                this@MessageListActivity,
                                MediaSliderActivity::class.java
                            ).apply {
                                putExtra(
                                    MediaSliderActivity.MEDIA_LIST,
                                    startData.first.toTypedArray() as Serializable
                                )
                                putExtra(MediaSliderActivity.START_POS, startData.second)
                            })
                    }
                }

                override fun openVideoByUrl(
                    videUrl: String?,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable() && videUrl != null) {
                        // get all images to send to the MediaSlider activity
                        val startData =
                            messageChatAdapter.getImageVideoUrls(messageChatView?.id)
                        startActivity(
                            Intent(
                                this@MessageListActivity,
                                MediaSliderActivity::class.java
                            ).apply {
                                putExtra(
                                    MediaSliderActivity.MEDIA_LIST,
                                    startData.first.toTypedArray() as Serializable
                                )
                                putExtra(MediaSliderActivity.START_POS, startData.second)
                            })
                    }
                }

                // Opens a navigation intent for "lat,lon" that is restricted to one maps package.
                // startActivity is not wrapped here, unlike runIntent below.
                override fun openMap(
                    lat: String,
                    lon: String,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable()) {
                        val gmmIntentUri =
                            Uri.parse("google.navigation:q=${lat},${lon}")
                        val mapIntent =
                            Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        startActivity(mapIntent)
                    }
                }

                override fun openDocument(
                    parsedUri: String?,
                    isSender: Boolean,
                    type: MIMETYPE?
                ) {
                    if (!messageChatAdapter.isEditorAvailable())
                        this@MessageListActivity.openDocument(parsedUri, type, isSender)
                }

                // Auto-download follows the per-network preference set, chosen by whether Wi-Fi is
                // connected. Each media type checks its own string key in that set, and a missing
                // set or key marks the message DOWNLOAD_CANCEL. Types outside image, audio, video
                // and document always download.
                override fun needToDownload(
                    messageChatView: MessageChatView?,
                    autoPlay: Boolean
                ) {
                    AppLogger.log(TAG, "needToDownload() messageId:${messageChatView?.id}")

                    val downloadSet = PreferencesHelper.getMediaDownloadEnable(
                        if (NetworkUtils.isWifiConnected())
                            PreferencesHelper.NETWORK_DOWNLAOD else PreferencesHelper.MOBILE_DATA_DOWNLAOD
                    )

                    // A null message throws here, before any branch runs.
                    when (messageChatView!!.type) {
                        // The image branch looks for "0" in the set, then audio "1", video "2" and
                        // document "3". A message whose id cannot be read falls back to id 0L when
                        // its status is updated.
                        MessageType.IMAGE -> if (downloadSet != null && downloadSet.contains(0.toString())) {
                            download(messageChatView)
                        } else {
                            viewModel.updateMessageMediaStatus(
                                messageChatView.id?.toLong() ?: 0L,
                                MediaStatus.DOWNLOAD_CANCEL
                            )
                        }

                        MessageType.AUDIO -> if (downloadSet != null && downloadSet.contains(1.toString())) {
                            download(messageChatView)
                        } else {
                            viewModel.updateMessageMediaStatus(
                                messageChatView.id?.toLong() ?: 0L,
                                MediaStatus.DOWNLOAD_CANCEL
                            )
                        }

                        MessageType.VIDEO -> if (downloadSet != null && downloadSet.contains(2.toString())) {
                            download(messageChatView)
                        } else {
                            viewModel.updateMessageMediaStatus(
                                messageChatView.id?.toLong() ?: 0L,
                                MediaStatus.DOWNLOAD_CANCEL
                            )
                        }

                        MessageType.DOCUMENT -> if (downloadSet != null && downloadSet.contains(3.toString())) {
                            download(messageChatView)
                        } else {
                            viewModel.updateMessageMediaStatus(
                                messageChatView.id?.toLong() ?: 0L,
                                MediaStatus.DOWNLOAD_CANCEL
                            )
                        }

                        else -> {
                            download(messageChatView)
                        }
                    }

                }

                override fun requestToDownload(messageChatView: MessageChatView?) {
                    download(messageChatView)
                }

                // Adds the message to the shared download queue. The body is passed twice, once as
                // a fallback for itself. A null message or id throws inside the try, and the
                // exception is only logged.
                fun download(messageChatView: MessageChatView?) {
                    AppLogger.log(
                        "DownloadFile: ",
                        "Request to download msgID:${messageChatView?.id} with url ${messageChatView?.msgURL}"
                    )
                    try {
                        val body = messageChatView?.body
                        DownloadQueue.addToQueue(
                            FileDownloadInfo(
                                messageChatView?.id!!,
                                messageChatView.type,
                                messageChatView.msgURL,
                                "",
                                body ?: messageChatView.body
                            )
                        )
                    } catch (e: java.lang.Exception) {
                        AppLogger.log(TAG, "Exception while request to download ${e.message}")
                    }

                }

                // Forwarding opens ShareToActivity with extras built from the message. It is
                // skipped while selecting.
                override fun forward(messageChatView: MessageChatView?) {
                    if (!messageChatAdapter.isEditorAvailable())
                        openActivity(ShareToActivity::class.java, ForwardShareExtras(messageChatView))
                }

                override fun AddContact(
                    vcfFilePath: String?,
                    isSender: Boolean,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable() && vcfFilePath != null)
                        this@MessageListActivity.insertContact(vcfFilePath, isSender)
                }

                override fun StartMessageWithContact(
                    listPhoneNumber: ArrayList<String>,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable()) {
                        showMultipileUserToOpenChat(listPhoneNumber)
                    }
                }

                // Only the message id reaches the view model. The createdBy argument is not used
                // here.
                override fun MarkMessageRead(messagId: String, createdBy: String) {
                    viewModel.markMessageRead(
                        messagId
                    )
                }

                override fun InviteToOurApp(
                    listPhoneNumber: ArrayList<String>,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable())
                        this@MessageListActivity.shareText(getString(R.string.share_out_app))

                }

                // The reverse of the other actions: a plain tap toggles the highlight only while
                // selection mode is already active.
                override fun viewSingleClick(messageChatView: MessageChatView?) {
                    if (messageChatAdapter.isEditorAvailable() && messageChatView != null) {
                        messageChatAdapter?.setHighlightMessage(messageChatView)
                    }
                }

                // Indices reported by rows are collected in the adapter's searchedList. Duplicates
                // are appended as they come.
                override fun addSearchResult(index: Int) {
                    messageChatAdapter.searchedList.add(index)
                }

                // Jumps to the message this one replies to, using reply_msg_id. It still runs when
                // that field is null, and goToReplyMessage then stops early.
                override fun onClickReplayMessage(messageChatView: MessageChatView?) {
                    if (messageChatView != null && messageChatView.id != null)
                        goToReplyMessage(messageChatView.reply_msg_id)
                }

                // Starting an activity that nothing can handle throws, and here the exception is
                // swallowed. The link, phone and email taps share this wrapper.
                fun runIntent(intent: Intent) {
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

                override fun openWeb(url: String) {
                    runIntent(this@MessageListActivity.openURL(url))
                }

                // Tapping a mention of yourself does nothing. Any other user id opens or creates
                // the room with that user through the view model.
                override fun onMentionClick(userId: String) {
                    if (!userId.equals(PreferencesHelper.userID))
                        openRoom(userId)

                }

                override fun openPhoneCall(phoneNumber: String) {
                    runIntent(this@MessageListActivity.phoneCall(phoneNumber))
                }

                override fun openEmail(email: String) {
                    runIntent(this@MessageListActivity.sendEmail(email))
                }

                override fun updateToastDate(
                    before: Date, after: Date
                ) {
                }
            })


            // One second after the list is set up, it back-paginates once if the oldest row is
            // already visible. This covers a first page too short to fill the screen.
            lifecycleScope.launch {
                delay(1000)
                if (isAutoBackPaginationOn)
                    if (isNeedToBackPaginate())
                        viewModel.backPaginate()
            }

            findViewById<CounterFab>(R.id.fabScrollDown).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    scrollToLatest()
                }
            })

            /** the selection counter drives the message action mode */
            messageChatAdapter.highlightCouter.observe(this@MessageListActivity, object : Observer<Int> {
                // The counter value is shown in the text view and the action mode title. Reaching
                // 0 shows the toolbar again and finishes the mode.
                override fun onChanged(t: Int) {
                    val txtViewMsgSelectCounter = findViewById<TextView>(R.id.txtViewMsgSelectCounter)
                    txtViewMsgSelectCounter.setText(t.toString())
                    if (t > 0) {
                        // The action mode is started only when none is held. Later counts just
                        // refresh the menu items and the title.
                        if (mActionMode == null) {
                            mActionMode = startActionMode(actionModeListener
                                , ActionMode.TYPE_PRIMARY)
                        }
                        handleMessageEditorActionBar()
                        if (mActionMode != null) {
                            mActionMode!!.setTitle("" + t)
                        }
                    } else {
                        findViewById<ConstraintLayout>(R.id.toolbar).show()
                        if (mActionMode != null) mActionMode!!.finish()
                    }


                }

            })


            lifecycleScope.launch (Dispatchers.IO){
            }

        }

    }


    /**
     * Finds the message position in two steps, from the reply id to a stored position and then to
     * the adapter position. The scroll itself is then posted to Main by goToMessage.
     */
    private fun goToReplyMessage(msgId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            if (msgId == null) return@launch
            val replyPosition = viewModel.getReplyPoistion(msgId)
            val position = viewModel.getMessagePositoion(replyPosition)
            goToMessage(position)
        }
    }

    /**
     * Converts a message id into an adapter position off the main thread, then scrolls there.
     */
    private fun goToStaredMessage(msgId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val position = viewModel.getMessagePositoion(msgId)
            goToMessage(position)
        }
    }

    /**
     * Sets which action mode items are visible for the current selection. The item fields stay
     * null until the action mode's menu assigns them, and the safe calls make this a no-op before
     * then.
     */
    private fun handleMessageEditorActionBar() {

        if (messageChatAdapter.isMultipleSelect()) {
            btnReplyMenu?.isVisible = false
            btnInfoMenu?.isVisible = false
            btnShareMenu?.isVisible = false
            // Copy stays visible for a multi-selection only when every selected message is of type
            // TEXT, as the adapter reports.
            btnCopyMenu?.isVisible =
                messageChatAdapter.isMixSelectSame(MessageType.TEXT)
            // Star shows when at least one selected message is unstarred. Unstar shows in the
            // opposite case, so exactly one of them is visible.
            btnStarMenu?.isVisible = messageChatAdapter.isAtLeastOneUnStar() == true


            btnUnStarMenu?.isVisible =
                messageChatAdapter.isAtLeastOneUnStar() != true

        } else {

            // For a single selection, its own starred flag picks star or unstar.
            if (messageChatAdapter.getSingleSelect()?.isStared == true) {
                btnStarMenu?.isVisible = false
                btnUnStarMenu?.isVisible = true
            } else {
                btnUnStarMenu?.isVisible = false

                btnStarMenu?.isVisible = true
            }
            // Sharing needs an image, video or document whose media is uploaded or downloaded, so
            // that a local file exists for shareContent.
            btnShareMenu?.isVisible =
                (messageChatAdapter.getSingleSelect()?.type == MessageType.IMAGE || messageChatAdapter.getSingleSelect()?.type == MessageType.VIDEO || messageChatAdapter.getSingleSelect()?.type == MessageType.DOCUMENT) && (messageChatAdapter.getSingleSelect()?.mediaStatus == MediaStatus.UPLOADED || messageChatAdapter.getSingleSelect()?.mediaStatus == MediaStatus.DOWNLOADED)


            btnCopyMenu?.isVisible =
                messageChatAdapter.getSingleSelect()?.type == MessageType.TEXT


            // Info is hidden for other people's messages. For your own message the item keeps
            // whatever visibility it already had, except that broadcast rooms always show it.
            if (messageChatAdapter.getSingleSelect()?.createdBy != PreferencesHelper.userID)
                btnInfoMenu?.isVisible = false
        }

        // handle broadcast message
        if (viewModel.isBroadcast) {
            btnInfoMenu?.isVisible = true
        }

    }

    /**
     * Puts the message into the reply bar and hides the attachment and camera buttons while
     * replying. It ends selection mode and opens the keyboard on the composer.
     */
    internal fun handleReply(messageChatView: MessageChatView?) {
        findViewById<ReplyView>(R.id.replyView).setMessage(messageChatView)
        findViewById<ImageView>(R.id.btnAttachement).hide()
        findViewById<ImageView>(R.id.openCam).hide()
        removeHighlightEditorBar()
        KeyboardUtils.showSoftInput(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage), 1)
        findViewById<ReplyView>(R.id.replyView).listeners = (object : ReplyView.Listeners {
            override fun finish() {
                findViewById<ImageView>(R.id.btnAttachement).show()
                findViewById<ImageView>(R.id.openCam).show()
            }

            // Cancelling also empties the composer and closes the keyboard. Finishing, which the
            // send path triggers, only restores the buttons.
            override fun onCancel() {
                findViewById<ImageView>(R.id.btnAttachement).show()
                findViewById<ImageView>(R.id.openCam).show()
                findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).setText("")
                KeyboardUtils.hideSoftInput(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage))
            }

        })
    }

    /**
     * Finishing the action mode is how selection ends. The counter observer and back handling both
     * go through it.
     */
    internal fun removeHighlightEditorBar() {
        mActionMode?.finish()
    }

    /**
     * The factory ties the view model to this room id. Every observer is bound to the activity's
     * lifecycle, and chat info drives most of the screen setup through observeChatInfo.
     */
    private fun initViewModel(roomId: String) {
        val factory = MessageListFactoryModel(roomId)
        viewModel = ViewModelProviders.of(this, factory).get(MessageListViewModel::class.java)

        viewModel.getRoomChatInfoLiveData().observe(this, { observeChatInfo(it) })

        // The pair holds the position to scroll to and the offset the view model reports. For
        // example, (12, 5) scrolls to 12 and sets the offset to 5. (-1, 4) shows not found and
        // leaves the offset at 3.
        viewModel.searchPositionData.observe(this, {
            val firstPosition = it.first
            currentPosition = it.second
            if (firstPosition >= 0) {
                goToMessage(firstPosition, true)
            } else {
                toastAlert(R.string.not_found)
                if (currentPosition > 0) {
                    currentPosition--
                }
            }
        })

        lifecycleScope.launch { collectUiState(this@MessageListActivity) }

        // Rooms with more than two members get the conference widget. It is brought to the front
        // and set up on IO, and its call listener is attached at once.
        val room = AppController.getInstance().matrixManager?.session?.dataHandler?.getRoom(roomId, false)
        if (room != null && room.numberOfMembers > 2) {
            val widget = findViewById<ConferenceCallWidget>(R.id.confCallWidget)
            widget?.bringToFront()
            lifecycleScope.launch(Dispatchers.IO) {
                setupConferenceCallWidget(this@MessageListActivity, room)
            }
            initConfCall(room)
        }

        // The view model supplies the name or names of whoever is typing, and the typing suffix is
        // appended to them.
        viewModel.showTypingView.observe(this, {
            val txtViewStatus = findViewById<AppCompatTextView>(R.id.txtViewStatus)
            txtViewStatus.show()
            txtViewStatus.text = "${it} ${getString(R.string.typing_status)}"
        })

        // When typing stops, the status line goes back to presence for a named one-to-one room, or
        // to the member list otherwise.
        viewModel.dispatchTypingView.observe(this, {
            if (viewModel.roomChatInfo.type == RoomType.ONE_TO_ONE) {
                if (!viewModel.roomChatInfo.name.isNullOrEmpty()) {
                    checkUserPresence(viewModel.roomChatInfo)
                } else
                    drawMembers()
            } else {
                drawMembers()
            }
        })

        viewModel.failInsertMessage.observe(this, { message -> toastAlert(message.toString()) })

        // The null-safe calls run on a lazy value that is never null, so each emission shows or
        // dismisses the same dialog.
        viewModel.loading.observe(this, {
            if (it)
                loadingProgress?.show()
            else
                loadingProgress?.dismiss()
        })

        // The first flag means a page is loading. Once loading ends, the second flag together with
        // a visible oldest row asks for another page right away and keeps the spinner up.
        // Otherwise the spinner hides and padding resets.
        viewModel.paginationLoading.observe(this, {
            if (it.first) {
                findViewById<ProgressBar>(R.id.paginationProgress).show()
                findViewById<AppCompatTextView>(R.id.datePopup).hide()
            } else {
                if (isAutoBackPaginationOn && it.second && isNeedToBackPaginate()) {
                    viewModel.backPaginate()
                } else {
                    findViewById<ProgressBar>(R.id.paginationProgress).hide()
                    handleToastDate(null)
                    listOfMessage?.setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    /**
     * The progress bar is shown only when the timeline reports that a request started. A
     * successful page with at least one event loads again while the oldest row stays visible.
     * Every failure, and every success that stops, hides the bar.
     */
    private fun backPaginate(room: Room?) {
        if (room?.timeline?.backPaginate(object : ApiCallback<Int> {
                override fun onSuccess(info: Int?) {
                    AppLogger.log(TAG, "Back Paginate onSuccess $info")
                    if (isAutoBackPaginationOn && info != null && info > 0 && isNeedToBackPaginate()) {
                        backPaginate(viewModel.roomMatrix)
                    } else {
                        findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                    }
                }

                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "Back Paginate onUnexpectedError ${e?.message}")
                    findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "Back Paginate onNetworkError ${e?.message}")
                    findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG, "Back Paginate onMatrixError ${e?.message}")
                    findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                }
            }) == true) {
            findViewById<ProgressBar>(R.id.paginationProgress)?.show()
        }
    }

    /**
     * True when the last visible position reaches the final index. With 30 rows, a last visible
     * position of 29 gives true and 20 gives false. An empty list reports -1, and -1 ≥ -1 also
     * gives true.
     */
    private fun isNeedToBackPaginate(): Boolean {
        if (layoutManager != null) {
            AppLogger.log(TAG, "lastVisibleItemPosition: ${layoutManager.findLastVisibleItemPosition()} .. count: ${layoutManager.itemCount}")
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            if (lastVisibleItemPosition >= layoutManager.itemCount - 1) {
                return true
            }
        }
        return false
    }

    // <editor-fold desc="--------------------------------- callbacks ------------------------------------">

    private fun launchJitsiActivity(widget: Widget, isVideo: Boolean) {
        // Request code 115 is also the one onActivityResult skips entirely.
        openActivityByResult(JitsiCallActivity::class.java, 115, JitsiExtras(widget, isVideo))
    }

    // </editor-fold>

    // <editor-fold desc="--------------------------------- init conf call ------------------------------------">

    private fun initConfCall(room: Room) {
        // Voice and video taps on the widget share onCallClick. Closing a widget asks the widget
        // manager to close it in this room and ignores every outcome. A null widget throws at the
        // non-null assertion.
        findViewById<ConferenceCallWidget>(R.id.confCallWidget).mCallClickListener = (object : ConferenceCallWidget.ICallClickListener {
            override fun onVoiceCallClick(widget: Widget?) {
                onCallClick(widget, false)
            }

            override fun onVideoCallClick(widget: Widget?) {
                onCallClick(widget, true)
            }

            override fun onCloseWidgetClick(widget: Widget?) {
                AppController.getInstance().matrixManager?.widgetManager
                        ?.closeWidget(AppController.getInstance().matrixManager?.session,
                                room, widget!!.widgetId, object : ApiCallback<Void> {
                            override fun onSuccess(info: Void?) {}

                            override fun onNetworkError(e: Exception?) {}

                            override fun onMatrixError(e: MatrixError?) {}

                            override fun onUnexpectedError(e: Exception?) {}
                        })
            }

            override fun onActiveWidgetUpdate() {
            }

            // Refuses to start while a JitsiCallActivity already exists in the stack. An existing
            // widget is joined directly. Otherwise a new widget is created first, and its success
            // callback launches the call.
            private fun onCallClick(widget: Widget?, isVideo: Boolean) {
                if (ActivityUtils.isActivityExistsInStack(JitsiCallActivity::class.java)) {
                    toastAlert(getString(R.string.multiple_call_not_allwoed))
                    return
                }

                if (widget != null) {
                    launchJitsiActivity(widget, isVideo)
                } else {
                    startJitsiCall(isVideo, room)
                }
            }
        })
        findViewById<ConferenceCallWidget>(R.id.confCallWidget)?.bringToFront()
        drawConferenceMembers()
    }

    // --------------------------------- confs ------------------------------------

    private fun startJitsiCall(aIsVideoCall: Boolean, room: Room) {
        // On success the call screen opens only for a non-null widget. Each failure is toasted
        // using its localized message, or its string form when that is null.
        AppController.getInstance().matrixManager?.widgetManager
                ?.createJitsiWidget(AppController.getInstance().matrixManager?.session, room, aIsVideoCall, object : ApiCallback<Widget> {
                    override fun onSuccess(info: Widget?) {
                        if (info != null)
                            launchJitsiActivity(info, aIsVideoCall)
                    }

                    override fun onNetworkError(e: Exception) {
                        onError(e.localizedMessage ?: e.toString())
                    }

                    override fun onMatrixError(e: MatrixError) {
                        onError(e.localizedMessage ?: e.toString())
                    }

                    override fun onUnexpectedError(e: Exception) {
                        onError(e.localizedMessage ?: e.toString())
                    }

                    private fun onError(errorMessage: String) {
                        toastAlert(errorMessage)
                    }
                })
    }

    // </editor-fold>

    // <editor-fold desc="--------------------------------- audio message ------------------------------------">

    private fun initAudioRecorder() {
        // Recording events from the composer's record view go to AudioRecordingCallbacks, which is
        // created with this activity.
        val recordingView = findViewById<AudioRecordView>(R.id.recordingView)
        recordingView.setRecordingListener(AudioRecordingCallbacks(this))
    }

    // </editor-fold>


    private fun observeChatInfo(roomChatView: RoomChatView?) {
        // Runs on every chat info emission. It stores the room view, decides pagination and
        // presence, redraws members, sets up the list once, copies the room flags into the view
        // model, and rebuilds the header and options menu.
        if (roomChatView != null) {
            this.roomChatView = roomChatView
            AppLogger.log(TAG, "observeChatInfo()")
            AppLogger.log(TAG, "Room Info-> $roomChatView")

            isAutoBackPaginationOn = roomChatView.type != RoomType.BROADCAST

            if (roomChatView.type == RoomType.ONE_TO_ONE) {
                checkUserPresence(roomChatView)
            }
            drawMembers()

            // initList guards itself, so repeated emissions only refresh the surrounding state.
            initList(roomChatView.type == RoomType.GROUP, roomChatView.type)

            viewModel.isGroup = roomChatView.type == RoomType.GROUP
            viewModel.isBroadcast = roomChatView.type == RoomType.BROADCAST
            viewModel.roomChatInfo = roomChatView

            // The name passes through getMobileNumber before it is shown. A null name leaves the
            // header text null.
            findViewById<TextView>(R.id.txtViewNickName).text = roomChatView.name?.getMobileNumber()

            // A named one-to-one room shows the contact's avatar thumbnail. A group shows its
            // avatar or the group placeholder. Every other case shows the broadcast icon.
            if (roomChatView.type == RoomType.ONE_TO_ONE && roomChatView.name.isNullOrEmpty().not()) {
                findViewById<AppCompatImageView>(R.id.imgProfile).loadCircleImage(roomChatView.userAvatar?.convertToThumnailURL())
            } else if (roomChatView.type == RoomType.GROUP) {
                if (roomChatView.avatarUrl.isNullOrEmpty())
                    findViewById<AppCompatImageView>(R.id.imgProfile).findViewById<AppCompatImageView>(R.id.imgProfile).setImageResource(R.drawable.ic_avatar_group)
                else
                    findViewById<AppCompatImageView>(R.id.imgProfile).loadCircleImage(roomChatView.avatarUrl.convertToThumnailURL())
            } else
                findViewById<AppCompatImageView>(R.id.imgProfile).setImageResource(R.drawable.ic_mega_phoe)


            hideConferenceInGroup()
            // The chat counts as muted while lastMuteDate parses to a date after now. A mute set
            // until eight hours from now shows the unmute item until then.
            initChatOptions(
                findViewById<ImageView>(R.id.btnOption),
                roomChatView.lastMuteDate != null && roomChatView.lastMuteDate.getDate()
                    .run { this?.after(Date()) ?: false })
        }
    }

    /**
     * Group rooms hide the direct call buttons, because their calls go through the conference
     * widget. All other room types show them.
     */
    private fun hideConferenceInGroup() {
        if (viewModel.roomChatInfo.type == RoomType.GROUP) {
            findViewById<ImageView>(R.id.btnVideoCall).hide()
            findViewById<ImageView>(R.id.btnVoiceCall).hide()
        } else {
            findViewById<ImageView>(R.id.btnVideoCall).show()
            findViewById<ImageView>(R.id.btnVoiceCall).show()
        }
    }

    /**
     * Decides whether the composer and call buttons are usable. It runs on resume and after every
     * member update, so membership changes take effect without reopening the screen.
     */
    internal fun checkBlockedState() {
        val isParticipantToGroup: Boolean

        // Service notice rooms are read-only. All their messages are marked read, the composer is
        // swapped for the not-allowed label, and both call buttons hide.
        if (viewModel.isServiceNotice()) {
            viewModel.makeAllMsgServiceNoteRead()
            findViewById<AppCompatTextView>(R.id.txtViewNotAllowed).show()
            findViewById<AudioRecordView>(R.id.recordingView).hide()
            findViewById<ImageView>(R.id.btnVideoCall).hide()
            findViewById<ImageView>(R.id.btnVoiceCall).hide()
        } else {
            // Only group participants may send messages to a group
            if (viewModel.roomChatInfo.type == RoomType.GROUP) {
                isParticipantToGroup = viewModel.isParticipantToGroup()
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
                // For non-group rooms the same flag means the contact is not ignored. The composer
                // stays as it was, and only the call buttons depend on the flag.
                isParticipantToGroup = !viewModel.isContactIgnored
            }


            // Calls are only offered when the user may take part in the chat
            if (isParticipantToGroup) {
                hideConferenceInGroup()
            } else {
                findViewById<ImageView>(R.id.btnVideoCall).hide()
                findViewById<ImageView>(R.id.btnVoiceCall).hide()
            }
        }
    }


    /**
     * Re-subscribes to the room's members each time it is called, dropping the old member and user
     * info observers first.
     */
    private fun drawMembers() {
        membersLiveData?.removeObservers(this)
        userInfoLiveData?.removeObservers(this)
        val members = viewModel.getMembers(viewModel.roomId)
        membersLiveData = members
        members.observe(
            this,
            object : Observer<List<MembersView>> {
                override fun onChanged(membersView: List<MembersView>) {
                    // Print group members name to text view
                    var groupName = ""
                    when (viewModel.roomChatInfo.type) {
                        RoomType.ONE_TO_ONE -> {
                            // Expects at least one member other than the current user. That
                            // member's user info is observed so presence can be drawn from it.
                            val list = membersView.filter { it.id != PreferencesHelper.userID }
                            val membersId = list[0].id.toString()
                            userInfoLiveData?.removeObservers(this@MessageListActivity)
                            val userInfo = viewModel.getUserInfo(membersId)
                            userInfoLiveData = userInfo
                            userInfo
                                .observe(this@MessageListActivity, UserInfoObserver(this@MessageListActivity))
                        }
                        else -> {
                            // For groups, the member list without yourself feeds the mention
                            // popup, and the full list builds the status line.
                            memberCache =
                                ArrayList(membersView.filter { it.id != PreferencesHelper.userID })
                            initMentionView()
                            messageChatAdapter.adapterListener
                            for (itemView in membersView)
                                if (itemView.id == PreferencesHelper.userID) {
                                    groupName += getString(R.string.you) + ", "

                                } else
                                    groupName += itemView.getRealNameWithoutSpannable() + ", "
                            // Drops the trailing separator. "You, A, B, " loses its last two
                            // characters and becomes "You, A, B", in the member order of the list.
                            if (groupName.isNotEmpty())
                                groupName = groupName.replaceRange(
                                    IntRange(groupName.length - 2, groupName.length - 1),
                                    ""
                                )
                            findViewById<AppCompatTextView>(R.id.txtViewStatus).show()
                            findViewById<AppCompatTextView>(R.id.txtViewStatus).text = groupName
                            initMentionList(membersView)
                        }
                    }
                    checkBlockedState()
                }
            }
        )
    }

    /**
     * Waits for a layout pass so the message bar has a measured width before the mention popup is
     * built. The listener removes itself after it runs once.
     */
    private fun initMentionView() {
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

    // Members used here but declared elsewhere in the class:
    //   fun removeHighlightEditorBar()
    //   fun checkBlockedState()
    //   private fun handleSearchBack()
    //   private fun showMenu()
    //   private fun checkCallActive()
    //   companion object

    private fun drawPresence(userStatus: UserStatus, lastSeen: Long) {
        // Offline shows a last-seen line, online shows the online text, and none hides the status.
        // Any other status leaves the line unchanged.
        when (userStatus) {
            UserStatus.OFFLINE -> {
                try {
                    findViewById<AppCompatTextView>(R.id.txtViewStatus).show()
                    val cal: Calendar = Calendar.getInstance(Locale.getDefault())
                    val calCurrentVal: Calendar = Calendar.getInstance(Locale.getDefault())
                    // The value set into the calendar is systemSeconedTime() minus lastSeen, read
                    // as epoch milliseconds. Day and week are then compared against the current
                    // calendar.
                    val diff = this@MessageListActivity.systemSeconedTime() - lastSeen
                    calCurrentVal.timeInMillis = diff

                    val currentWeek = cal.get(Calendar.WEEK_OF_YEAR)
                    val currentDay = cal.get(Calendar.DAY_OF_YEAR)

                    val diffWeek = calCurrentVal.get(Calendar.WEEK_OF_YEAR)
                    val diffDay = calCurrentVal.get(Calendar.DAY_OF_YEAR)

                    val sdfDate = SimpleDateFormat("dd/MM/yy")
                    val timeMilliSeconds: Long = 4000

                    val sdfTime =
                        SimpleDateFormat(if (is24HourFormat()) "HH:mm" else "hh:mm a")
                    val sdfDayOfWeek = SimpleDateFormat("EEEE")

                    // The same day of the year gives "today", the previous day gives "yesterday",
                    // the same week gives the weekday name, and anything else gives "dd/MM/yy".
                    // For example, current day 120 against 119 gives yesterday. Only the today
                    // branch starts the countdown.
                    val day =
                        if (currentDay == diffDay) {
                            // after the countdown, show only the time of last seen
                            countDowan(timeMilliSeconds, {}) {
                                findViewById<AppCompatTextView>(R.id.txtViewStatus).text =
                                    sdfTime.format(calCurrentVal.time)
                            }
                            getString(R.string.today)
                        } else if (currentDay - 1 == diffDay)
                            getString(R.string.yesterday)
                        else if (currentWeek == diffWeek)
                            sdfDayOfWeek.format(calCurrentVal.time)
                        else
                            sdfDate.format(calCurrentVal.time)


                    // The chosen day and the formatted time fill the last-seen string. The time
                    // uses 24-hour or 12-hour form following the device setting.
                    val sb = getString(
                        R.string.last_seen,
                        day, sdfTime.format(calCurrentVal.time)
                    )
                    findViewById<AppCompatTextView>(R.id.txtViewStatus).text = sb
                } catch (e: Exception) {
                    // Any failure while formatting hides the status line instead of showing
                    // partial text.
                    findViewById<AppCompatTextView>(R.id.txtViewStatus).hide()
                    AppLogger.log(
                        TAG, "Crash happined while format date of last seen for reason->" + e.message
                    )
                }
            }

            UserStatus.ONLINE -> {
                val onlineText =
                    getString(R.string.online_status)
                findViewById<AppCompatTextView>(R.id.txtViewStatus).show()
                findViewById<AppCompatTextView>(R.id.txtViewStatus).text = onlineText
            }

            UserStatus.NONE -> findViewById<AppCompatTextView>(R.id.txtViewStatus).hide()
            else -> {}
        }
    }

    /**
     * Clears the room marked as current in NotificationUtil, resets the unread count, stops audio
     * playback and pauses the conference widget.
     */
    override fun onPause() {
        super.onPause()
        NotificationUtil.currentRoomId = ""
        NotificationUtil.isGroup = false
        viewModel.clearUnreadCount()
        AudioManager.stopAll()
        findViewById<ConferenceCallWidget>(R.id.confCallWidget).onActivityPause()

    }


    /**
     * Marks this room as current in NotificationUtil and removes its notifications. It then
     * re-checks blocked state and any pending call, so changes made elsewhere show up on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.removeAllNotification()
        NotificationUtil.currentRoomId = viewModel.roomId
        NotificationUtil.isGroup = viewModel.isGroup
        findViewById<ConferenceCallWidget>(R.id.confCallWidget).onActivityResume()
        checkBlockedState()
        checkCallActive()
    }

    /**
     * Each press closes one layer, in this order: emoji popup, message selection, attachment menu,
     * search bar. Only then does it leave the screen, opening HomeApp when it is not already in
     * the stack.
     */
    override fun onBackPressed() {
        if (findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).isShowing) {
            findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).hidePopupView()
        } else if (this::messageChatAdapter.isInitialized && messageChatAdapter.isEditorAvailable()) {
            removeHighlightEditorBar()
        } else if (!isHidden) {
            showMenu()
        } else {
            if (findViewById<ConstraintLayout>(R.id.search_toolbar).visibility == View.VISIBLE) {
                handleSearchBack()
            } else {
                if (ActivityUtils.isActivityExistsInStack(HomeApp::class.java)) {
                    super.onBackPressed()
                } else {
                    openActivity(HomeApp::class.java) {}
                }
            }
        }
    }

    /**
     * Keyboard cleanup errors are ignored. The adapter is detached and the list reference dropped
     * before super, so rows are not kept after the screen goes away.
     */
    override fun onDestroy() {
        try {
            KeyboardUtils.hideSoftInput(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage))
            findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).clearFocus()
        } catch (ex: Exception) {
        }
        AudioManager.stopAll()
        viewModel.clearUnreadCount()
        viewModel.removeAllNotification()
        listOfMessage?.adapter = null
        listOfMessage = null
        super.onDestroy()
    }


    /**
     * Calls the overload that takes the activity, inside the lifecycle scope, so collection stops
     * with the screen.
     */
    private fun drawConferenceMembers() {
        // Collection runs on IO; the widget is redrawn on Main.
        lifecycleScope.launch(Dispatchers.IO) {
            drawConferenceMembers(this@MessageListActivity)
        }
    }

    /**
     * Offers to unblock the contact named in the room info. Confirming asks the view model to
     * unblock and closes the dialog.
     */
    fun showUserBlocked() {
        MaterialDialog(this).show {
            cornerRadius(16f)
            message(null, getString(R.string.unlock_to_send_mesasge, viewModel.roomChatInfo.name))
            positiveButton(R.string.unblock) {
                viewModel.unBlock()
                it.dismiss()
            }
            negativeButton(R.string.cancel) {
            }
        }
    }


    fun showDeleteVerification(allMessagesSelected: List<MessageChatView>) {
        // deleting for everyone is offered only when every selected message
        // is the user's own and at most 60 minutes old
        var isDeleteForEveryOne = allMessagesSelected.isNotEmpty()
        val numberOfSelectedMessages = allMessagesSelected.size
        val DATE_PRESENT = Date()
        allMessagesSelected.forEach {
            // Minutes are taken by whole-number division of the age by 60000 ms. A message 60 min
            // 59 s old counts as 60 and still qualifies if it is yours, one 61 minutes old does
            // not, and any single failing message turns the option off for the whole selection.
            isDeleteForEveryOne = isDeleteForEveryOne &&
                if ((DATE_PRESENT.time - it.createdDate) / (1000 * 60) <= 60) {
                    it.createdBy == PreferencesHelper.userID
                } else
                    false
        }
        MaterialDialog(this).show {
            cornerRadius(16f)
            // One message fills the count slot with a single space. Three messages give " 3 ", so
            // the sentence reads with or without a number.
            val numberOfMessagesText = if (numberOfSelectedMessages == 1) " " else {
                " $numberOfSelectedMessages "
            }
            message(
                null, getString(
                    R.string.delete_message_validation, numberOfMessagesText
                )
            )
            if (isDeleteForEveryOne) {
                negativeButton(R.string.cancel) {

                }
                positiveButton(R.string.delete_for_me) {
                    viewModel.deleteMessage(allMessagesSelected)
                    it.dismiss()
                }
                // Deleting for everyone collects each selected message's event id and hands them
                // with the room id to DeleteEventWorker. The local list is not changed here.
                neutralButton(R.string.delete_for_every_one) {
                    val deletedEventID = ArrayList<String>()
                    allMessagesSelected.forEach { item ->
                        deletedEventID.add(item.eventId)
                    }

                    DeleteEventWorker.create(deletedEventID.toTypedArray(), viewModel.roomId)

                    it.dismiss()

                }
            } else {
                negativeButton(R.string.cancel) {
                }
                positiveButton(R.string.delete_for_me) {
                    viewModel.deleteMessage(allMessagesSelected)
                    it.dismiss()
                }
            }
        }
    }


    /**
     * Views that share an action share a branch. Buttons that open the attachment menu, the camera
     * or the send path first stop with the unblock dialog if the contact is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack, R.id.btn_text -> onBackPressed()
            R.id.menu_attachment_camera -> {
                showMenu()
                checkCamera(findViewById<ConstraintLayout>(R.id.rootView)) {
                    if (it) openCameraPicker()
                }

            }
            R.id.menu_attachment_audio -> {
                showMenu()
                dispatchTakeAudioIntent()
            }
            R.id.ui_pattern_view_send_msg -> {
                if (viewModel.isContactIgnored) {
                    showUserBlocked()
                    return
                }
                val edtMessage = findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage)
                val messageBody = edtMessage.text.toString()
                // Empty or whitespace-only text sends nothing and leaves the composer as it is.
                if (messageBody.isNotEmpty() && !messageBody.isBlank()) {
                    var message = messageBody
                    /**
                     * Check Replacements.
                     */
                    if (findViewById<ReplyView>(R.id.replyView).isReplayEnabled()) {
                        // Mention names become member ids before sending. "hi @Member" with the
                        // key "@Member" is sent as "hi " followed by that member's id. The map is
                        // cleared on both paths so mentions do not carry over to the next message.
                        for (entry in hashMapReplacement) {
                            message = message.replace(entry.key, entry.value)
                        }
                        hashMapReplacement.clear()

                        viewModel.sendMessage(
                            MessageType.MESSAGE_REPLAY,
                            message,
                            findViewById<ReplyView>(R.id.replyView).messageChatView?.eventId ?: ""
                        )

                        findViewById<ReplyView>(R.id.replyView).finish()

                    } else {
                        for (entry in hashMapReplacement) {
                            message = message.replace(entry.key, entry.value)
                        }
                        hashMapReplacement.clear()
                        viewModel.sendMessage(MessageType.TEXT, message)
                    }

                    // After either kind of send, the list jumps to the bottom, the composer is
                    // emptied and the send tone plays.
                    layoutManager.scrollToPosition(0)
                    edtMessage.setText("")
                    playSound()
                }

            }
            R.id.menu_attachment_contact -> {
                showMenu()
                checkContactPermission(
                    findViewById<ConstraintLayout>(R.id.rootView)
                ) { isGrant ->
                    if (isGrant) {
                        // The contact selection result returns through onActivityResult under
                        // request code CONTACT_REQUEST_CODE.
                        startActivityForResult(
                            Intent(this, ContactSelectionActivity::class.java),
                            CONTACT_REQUEST_CODE
                        )
                    }
                }
            }
            R.id.menu_attachment_document -> {
                showDocumentPicker()
                showMenu()
            }
            R.id.menu_attachment_gallery -> {
                showMenu()
                checkGalleryPermission(findViewById<ConstraintLayout>(R.id.rootView)) {
                    if (it) openCameraPicker(true)
                }

            }
            R.id.btn_contact, R.id.btnAttachement -> {
                if (viewModel.isContactIgnored) {
                    showUserBlocked()
                    return
                }
                showMenu()
            }
            // The header camera shortcut skips the attachment menu and opens the picker in
            // single-capture mode once permission is granted.
            R.id.btnCamera, R.id.openCam -> {
                if (viewModel.isContactIgnored) {
                    showUserBlocked()
                    return
                }
                checkCamera(findViewById<ConstraintLayout>(R.id.rootView)) {
                    if (it) openCameraPicker()
                }

            }

            // Header taps open ChatDetails with the room id and its creator.
            R.id.btnContactIcon,
            R.id.toolStatus,
            R.id.btn_text,
            R.id.layoutUserInfo
            -> {
                openActivity(ChatDetails::class.java) {
                    putString("createdBy", viewModel.roomChatInfo.createdBy)
                    putString("roomId", viewModel.roomId)
                }
            }

            R.id.menu_attachment_location -> {
                showMenu()
                // The chosen location comes back under MapsActivity.TAG and is sent as a LOCATION
                // message.
                openActivityByResult(MapsActivity::class.java, MapsActivity.TAG) {}
            }
            R.id.btnOption -> {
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

    /**
     * Gallery mode allows up to 10 items and opens expanded, while camera mode allows 1 and opens
     * collapsed. Only one media type may be picked at a time, and the result returns under
     * requestCodePicker.
     */
    private fun openCameraPicker(galleryOnly: Boolean = false) {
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

    /**
     * Leaves search by swapping the toolbars back, clearing the adapter filter and focusing the
     * composer.
     */
    private fun handleSearchBack() {
        findViewById<ConstraintLayout>(R.id.search_toolbar).hide()
        findViewById<ConstraintLayout>(R.id.toolbar).show()
        messageChatAdapter.filterSearch(null)
        findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).requestFocus()
    }

    // Toggles the attachment menu with a circular reveal animation.
    private fun showMenu() {
        // The reveal centre's x is the sum of the menu's left and right edges, and y is its top.
        // The radius is the larger of its width and height.
        val cx = findViewById<LinearLayout>(R.id.menu_attachments).left +
                findViewById<LinearLayout>(R.id.menu_attachments).right
        val cy = findViewById<LinearLayout>(R.id.menu_attachments).top
        val radius =
            max(findViewById<LinearLayout>(R.id.menu_attachments).width, findViewById<LinearLayout>(R.id.menu_attachments).height)
        // isHidden starts true (the menu is hidden), so the first call runs the showing branch.
        if (isHidden) {
            // Showing makes the menu visible first and then grows the circle from zero.
            val anim =
                ViewAnimationUtils.createCircularReveal(findViewById<LinearLayout>(R.id.menu_attachments), cx, cy, 0f, radius.toFloat())
            findViewById<LinearLayout>(R.id.menu_attachments).visibility = View.VISIBLE
            anim.start()
            isHidden = false
        } else {
            val anim =
                ViewAnimationUtils.createCircularReveal(findViewById<LinearLayout>(R.id.menu_attachments), cx, cy, radius.toFloat(), 0f)
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The menu becomes invisible only after the shrink finishes, and isHidden
                    // returns to true at that same point.
                    findViewById<LinearLayout>(R.id.menu_attachments).visibility = View.INVISIBLE
                    isHidden = true
                }
            })
            anim.start()
        }
    }


    /**
     * A named one-to-one room gives the contact's avatar thumbnail, a group gives its avatar
     * thumbnail, and anything else gives an empty string.
     */
    private fun getProfileImage(): String? {
        if (viewModel.roomChatInfo.type == RoomType.ONE_TO_ONE
            && (!viewModel.roomChatInfo.name.isNullOrEmpty())
        ) return viewModel.roomChatInfo.userAvatar?.convertToThumnailURL()
        if (viewModel.roomChatInfo.type == RoomType.GROUP)
            return viewModel.roomChatInfo.avatarUrl.convertToThumnailURL()
        return ""

    }


    /**
     * Each request code starts one send path. Image picks go through the editor, videos through
     * the trimmer and contacts through the vCard screen. Heavy work runs on IO, and code 115 is
     * neither handled nor passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 587: result of the image editor
        if (requestCode == 587) {
            if (resultCode == RESULT_OK) {
                CoroutineScope(Dispatchers.IO).launch {
                    data?.let {
                        // Items over the size limit only produce a dialog on Main. The editor's
                        // image data is still sent afterwards, and only the captured photo source
                        // also plays the send tone.
                        if (ImageEditor.getNumOfExceedsSize(it) != 0) {
                            launch(Dispatchers.Main) {
                                showExceedFileSize()
                            }
                        }
                        // 1: picked images, 2: captured photo
                        when (ImageEditor.getSource(it)) {
                            1 -> {
                                viewModel.sendImageMessage(ImageEditor.getImageData(it))
                            }

                            2 -> {
                                viewModel.sendImageMessage(ImageEditor.getImageData(it))
                                playSound()
                            }
                        }
                    }

                }
            }
        } else if (requestCode == requestCodePicker) {
            // The picker result is checked regardless of the result code. Only the first path's
            // guessed content type decides the route, so a video first sends the whole list to the
            // trimmer.
            data?.let {
                val dataReturn = it.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (dataReturn != null && dataReturn.size > 0) {
                    val conType = URLConnection.guessContentTypeFromName(dataReturn[0])
                    if (conType?.startsWith("video") == true) {
                        openActivityByResult(TrimmerActivity::class.java, TrimmerActivity.TAG, VideoPathsBundle(dataReturn))
                    } else {
                        var avater = viewModel.roomChatInfo.let {
                            if (it.type == RoomType.ONE_TO_ONE && !it.name.isNullOrEmpty()) {
                                it.userAvatar?.convertToThumnailURL()
                            } else if (it.type == RoomType.GROUP) {
                                it.avatarUrl.convertToThumnailURL()
                            } else ""

                        }
                        // Images go to the image editor with the room avatar, the picked paths,
                        // source 1 and the value 20. The editor's result returns under 587.
                        val intent = ImageEditor.getIntent(
                            applicationContext,
                            avater ?: "",
                            dataReturn,
                            1, 20
                        )
                        startActivityForResult(intent, 587)
                    }
                }
            }
        } else if (requestCode == IMAGE_PICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                val dataReturn = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                // The helper's content type string for the first item picks the route. The image
                // editor gets source 1, videos go to the trimmer, and other types are ignored.
                val contentType = dataReturn?.get(0)?.let { getURLContentType(it) }
                if (contentType != null) {
                    when (contentType) {
                        "urlContentImage" -> {
                            val avater = viewModel.roomChatInfo.let {
                                if (it.type == RoomType.ONE_TO_ONE && !it.name.isNullOrEmpty()) {
                                    it.userAvatar?.convertToThumnailURL()
                                } else if (it.type == RoomType.GROUP)
                                    it.avatarUrl.convertToThumnailURL()
                                else ""
                            }
                            val intent = ImageEditor.getIntent(applicationContext,
                                avater ?: "",
                                ArrayList(dataReturn),
                                1,
                                20)
                            startActivityForResult(intent, 587)
                        }

                        "urlContentVideo" -> {
                            openActivityByResult(TrimmerActivity::class.java, TrimmerActivity.TAG, CopiedVideoPathsBundle(dataReturn!!))
                        }

                        else -> {}
                    }
                }

            }
        } else if (requestCode == MapsActivity.TAG) {
            if (resultCode == RESULT_OK) {
                val location =
                    data?.getStringExtra(MapsActivity.LOCATION_SELECT) ?: ""
                if (!location.isEmpty()) {
                    viewModel.sendMessage(MessageType.LOCATION, location)
                    playSound()
                }
            }
        } else if (requestCode == TrimmerActivity.TAG) {
            if (resultCode == RESULT_OK) {
                // Each trimmed path is checked with checkToUpload against its File.length() value.
                // Accepted files are sent as VIDEO messages one second apart, and a rejected file
                // shows the limit toast on Main.
                CoroutineScope(Dispatchers.IO).launch {
                    val pathsList: ArrayList<String>? = data?.getStringArrayListExtra(TrimmerActivity.EXTRA_VIDEO_PATH)
                    AppLogger.log("Video Paths", "$pathsList")
                    pathsList?.forEach { path ->
                        val videoFile = File(path)
                        val sizeInMB = (videoFile.length())
                        if (sizeInMB.checkToUpload()) {
                            delay(1000)
                            AppLogger.log("Send Video Path", path)
                            viewModel.sendMessage(MessageType.VIDEO, path)
                            playSound()
                        } else {
                            launch(Dispatchers.Main) {
                                toastFileLimitation()
                            }

                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_INTENT_CAPTURE) {
            // captured photo goes to the image editor
            if (resultCode == RESULT_OK) {
                // The camera capture at currentPhotoPath goes through the image editor as source
                // 2, which is the source that plays the send tone once sent.
                startActivityForResult(
                    ImageEditor.getIntent(
                        applicationContext,
                        getProfileImage() ?: "",
                        ArrayList<String>().apply {
                            add(currentPhotoPath)
                        },
                        2,
                        20
                    ),
                    587
                )
            }
        } else if (requestCode == REQUEST_INTENT_AUDIO) {
            if (resultCode == RESULT_OK) {
                CoroutineScope(Dispatchers.IO).launch {
                    handleImportedFiles(this@MessageListActivity, data)
                }
            }
        } else if (requestCode == CONTACT_REQUEST_CODE) {
            // picked contacts are handed to the vCard screen
            if (resultCode == RESULT_OK) {
                // All extras from the contact picker are copied to the vCard screen. Its result
                // comes back as CONTACT_EDIT_REQUEST_CODE.
                val intent = Intent(this, VCardActivity::class.java)
                data?.let {
                    intent.putExtras(it)
                }
                // The vCard screen's result comes back under CONTACT_EDIT_REQUEST_CODE.
                startActivityForResult(intent, CONTACT_EDIT_REQUEST_CODE)
            }
        } else if (requestCode == CONTACT_EDIT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Each selected vCard string is sent as its own CONTACT message. The tone plays
                // after a successful result even when the list is empty or missing.
                data?.getStringArrayListExtra(SELECTED_V_CARD)?.let {
                    if (it.isNotEmpty())
                        it.forEach { vCard ->
                            viewModel.sendMessage(MessageType.CONTACT, vCard)
                        }
                }

                playSound()
            }
        } else if (requestCode == PICK_PDF_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                CoroutineScope(Dispatchers.IO).launch {
                    // The handler is constructed with the activity and the result intent, then
                    // invoked with this coroutine's scope.
                    OnActivityResultHandler(this@MessageListActivity, data)(this)
                }
            }
        } else if (requestCode != 115) {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The limit hint string is filled with SIZE_LIMITATION, and the OK button dismisses the
     * dialog.
     */
    fun showExceedFileSize() {
        MaterialDialog(this).apply {
            cornerRadius(16f)
            message(text = String.format(AppController.instance.getString(R.string.file_limitation_hint), SIZE_LIMITATION))
            @Suppress("DEPRECATION")
            positiveButton(R.string.ok, click = DismissDialogAction)
        }.show()
    }

    /**
     * The send tone plays only when the tone preference is true. A missing raw file falls back to
     * Uri.EMPTY.
     */
    fun playSound() {
        PreferencesHelper.getNotificaiotnTone()?.let {
            if (it) {
                val path = this.getRAWFile("send_message_tone") ?: Uri.EMPTY
                NotificationUtil.playSound(applicationContext, path)
            }
        }
    }

    /**
     * While the attachment menu is visible, a touch outside its on-screen bounds closes it and is
     * consumed, so the view underneath does not react to the same tap.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val outRect = Rect()
        findViewById<LinearLayout>(R.id.menu_attachments).getGlobalVisibleRect(outRect)
        if (findViewById<LinearLayout>(R.id.menu_attachments).visibility == View.VISIBLE && !outRect.contains(
                ev.rawX.toInt(),
                ev.rawY.toInt()
            )
        ) {
            showMenu()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Popup menu item on click
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Every branch returns false, leaving the event unconsumed as far as the popup menu is
        // concerned.
        when(item?.itemId){
            R.id.action_mute_notification -> {

                MaterialDialog(this).apply {
                    title(R.string.mute_notifications)
                    listItemsSingleChoice(R.array.mute_notification_option) { _, index, _ ->

                        val instance = Calendar.getInstance()
                        instance.time = Date()
                        // Options in order: 8 hours, 1 week, 1 year
                        when(index){
                            // The chosen duration is added to the current time. At 14:00, index 0
                            // gives 22:00 the same day, index 1 adds seven days and index 2 adds a
                            // year. Only a positive result is stored as the mute end.
                            0 -> instance.add(Calendar.HOUR_OF_DAY, 8)
                            1 -> instance.add(Calendar.WEEK_OF_MONTH, 1)
                            2 -> instance.add(Calendar.YEAR, 1)
                        }

                        val dateInMillis = instance.timeInMillis

                        if (dateInMillis > 0){
                            viewModel.updateLastMuteDate(dateInMillis)
                        }

                    }
                    positiveButton(R.string.select)
                    negativeButton(R.string.cancel)
                    cornerRadius(16f)
                    show()
                }

            }
            // Unmuting stores 0 as the mute end.
            R.id.action_unmute_notification -> viewModel.updateLastMuteDate(0)

            R.id.action_chat_details -> {
                openActivity(ChatDetails::class.java){
                    putString("roomId", viewModel.roomId)
                    putString("createdBy", viewModel.roomChatInfo.createdBy)
                }
            }
            // A group the user still belongs to asks to exit. A group they have left, or any other
            // room, asks to delete the chat.
            R.id.action_clear_chat -> {

                if (viewModel.roomChatInfo.type == RoomType.GROUP) {
                    if (viewModel.isParticipantToGroup()) showExitGroupDialog()
                    else showDeleteChatDialog()
                } else {
                    showDeleteChatDialog()
                }

            }
            R.id.action_search -> {

                findViewById<ConstraintLayout>(R.id.toolbar).hide()
                findViewById<ConstraintLayout>(R.id.search_toolbar).show()

                KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.search_edit_text), 1)

            }
        }
        return false
    }

    /**
     * Closes the confirmation, then asks the view model to leave this room.
     */
    private fun exitGroupConfirmed(dialog: MaterialDialog) {
        DismissDialogAction(dialog)
        viewModel.leaveRoom(viewModel.roomId)
    }

    /**
     * The confirmation names the room from the last chat info received.
     */
    private fun showExitGroupDialog() {

        val dialog = MaterialDialog(this)
        dialog.cornerRadius(16f)

        val name = roomChatView.name
        dialog.message(text = getString(R.string.exit_group_validation, name))
        dialog.positiveButton(R.string.exit) {
            exitGroupConfirmed(dialog)
        }
        dialog.negativeButton(R.string.cancel) { it.dismiss() }


        dialog.show()
    }

    /**
     * The checkbox asks whether the chat's media is deleted too. Its state is read only when the
     * user confirms.
     */
    private fun showDeleteChatDialog() {

        val dialog = MaterialDialog(this)
        dialog.checkBoxPrompt(res = R.string.delete_media_in_this_chat, onToggle = { })

        dialog.cornerRadius(16f)

        dialog.message(
            text = if (roomChatView.type == RoomType.GROUP)
                getString(R.string.delete_group_validation, roomChatView.name)
            else getString(
                R.string.delete_one_to_one_validation, roomChatView.name?.getMobileNumber()
            )
        )

        dialog.positiveButton(R.string.delete) { _dialog ->

            val deleteMedia = _dialog.isCheckPromptChecked()

            // The deletion runs as a DeleteChatWorker with the room id, the media choice and the
            // group flag as input data.
            val deleteChatWork = OneTimeWorkRequest.Builder(DeleteChatWorker::class.java)
            val deleteChatData = Data.Builder()
            // The room id comes from viewModel.roomId, not the companion's roomId.
            deleteChatData.putString("roomIdIntent", viewModel.roomId)
            deleteChatData.putBoolean("DeleteMedia", deleteMedia)
            deleteChatData.putBoolean("isGroup", roomChatView.type == RoomType.GROUP)
            deleteChatWork.setInputData(deleteChatData.build())

            val workManager = WorkManager.getInstance(AppController.instance)
            // Unique work named after the room with REPLACE policy, so a second request for the
            // same room replaces the pending one.
            workManager.enqueueUniqueWork("DeleteChat_${viewModel.roomId}", ExistingWorkPolicy.REPLACE, deleteChatWork.build())

            // Closes every screen above HomeApp without closing HomeApp itself.
            ActivityUtils.finishToActivity(HomeApp::class.java, false)

            _dialog.dismiss()
        }

        dialog.negativeButton(R.string.cancel) { it.dismiss() }


        dialog.show()
    }

    // check call is active
    private fun checkCallActive() {

        findViewById<VectorPendingCallView>(R.id.pendingCallView).bringToFront()
        // Brought to the front before the check so any pending call banner is not covered. Tapping
        // it opens VOIPCallActivity with the active call extras.
        findViewById<VectorPendingCallView>(R.id.pendingCallView).checkPendingCall()

        findViewById<VectorPendingCallView>(R.id.pendingCallView).setOnClickListener {
            openActivity(VOIPCallActivity::class.java, ActiveCallExtras)
        }

    }

    /**
     * A single number opens that chat at once. Several numbers show a single-choice list, and the
     * picked number is opened.
     */
    private fun showMultipileUserToOpenChat(contactList: ArrayList<String>){

        if (contactList.size == 1) viewModel.openChat(contactList[0])
        else {
            MaterialDialog(this).apply {
                listItemsSingleChoice(items = contactList) { _, _, text ->
                    viewModel.openChat(text.toString())
                }
                positiveButton(R.string.select)
                negativeButton(R.string.cancel)
                cornerRadius(16f)
                show()
            }
        }

    }


    /**
     * Presence from the local user record uses the same drawing as the server presence reply.
     */
    internal fun observeUserInfo(userChatView: UserChatView) {
        drawPresence(userChatView.status, userChatView.lastSeen)
    }

    internal fun getMentionFormat(text: String) : SpannableString {
        val autoLinkText = AutoLinkText()

        MODE_CUSTOM("\\sAndroid\\b", "\\sGoogle\\b")
        autoLinkText.addAutoLinkMode(MODE_URL, MODE_PHONE, MODE_EMAIL, MODE_MENTION)

        // The mention processor returns each match unchanged, so the colored text is exactly what
        // was typed.
        autoLinkText.attachMentionProcessor { it }

        autoLinkText.setHashTagModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setCustomModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setMentionModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setEmailModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setPhoneModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setUrlModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setBuildMentionPattern("@user_", ":${PreferencesHelper.matrixMediaHostName}")

        return autoLinkText.makeSpannableString(text)
    }


    /**
     * Shares the message's local file with any app that accepts a stream of any type, through a
     * chooser with no title.
     */
    internal fun shareContent(messageChatView: MessageChatView) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        var uri: Uri? = null
        // Uploaded media is shared through the fixed FileProvider authority. If that throws, the
        // path is resolved through FileUtils and the package-based authority is used instead.
        // Other statuses share the local URL parsed as a URI.
        if (messageChatView.mediaStatus == MediaStatus.UPLOADED) {
            uri = try {
                FileProvider.getUriForFile(
                    this,
                    "sa.t2.ibraq.fileprovider",
                    File(messageChatView.msgLocalUrl)
                )
            } catch (e: Exception) {
                FileProvider.getUriForFile(
                    applicationContext,
                    packageName + ".fileprovider",
                    File(
                        Uri.parse(FileUtils.getPath(this, messageChatView.msgLocalUrl.toUri()))
                            .path
                    )
                )
            }
        } else {
            uri = Uri.parse(messageChatView.msgLocalUrl)
        }
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.type = "*/*"
        startActivity(Intent.createChooser(share, ""))
    }

    private fun initMentionList(list: List<MembersView>) {
    }

    /**
     * Indicate that the screen is scrolling up/down
     */
    sealed class ScrollState {
        object ScrollDown : ScrollState()
        object ScrollUp : ScrollState()
    }

}
