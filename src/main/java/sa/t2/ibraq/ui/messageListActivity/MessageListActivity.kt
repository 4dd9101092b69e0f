package sa.t2.ibraq.ui.messageListActivity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ActionMode
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.autocomplete.Autocomplete
import com.otaliastudios.autocomplete.AutocompletePresenter
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.gallarel.androidsdk.core.callback.ApiCallback
import org.gallarel.androidsdk.core.model.MatrixError
import org.gallarel.androidsdk.rest.model.User
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioRecorder
import sa.t2.ibraq.helper.checkStoargePermission
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.PermissionPreferncesHelper
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.MentionMembersAdapter
import sa.t2.ibraq.ui.messageListActivity.baseViewHolder.MessageBaseViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.RoomChatView

class MessageListActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    companion object {
        var isMessageEditBarAppear: Boolean = false
        var typingState: Boolean = false
        /**
         * These are intent extra keys read in onCreate and onNewIntent.
         */
        var ROOM_ID: String = "roomId"
        var MESSAGE_ID: String = "messageId"
        var notifyNewMessage: MutableLiveData<String> = MutableLiveData("")
        var roomId: String = ""
    }


    private var isShowing = false
    internal var btnDeleteMenu: MenuItem? = null
    internal var btnForwardMenu: MenuItem? = null
    internal var btnCopyMenu: MenuItem? = null
    internal var btnReplyMenu: MenuItem? = null
    internal var btnInfoMenu: MenuItem? = null
    internal var btnShareMenu: MenuItem? = null
    internal var btnStarMenu: MenuItem? = null
    internal var btnUnStarMenu: MenuItem? = null
    internal var selectedViewHolder: RecyclerView.ViewHolder? = null

    lateinit var audioRecorder: AudioRecorder
    lateinit var messageChatAdapter: MessagePagerAdapter
    lateinit var layoutManager: LinearLayoutManager
    private var isLayoutMessageCheckView: Boolean = false
    private val loadingProgress: AlertDialog by lazy {
        this.showLoading(this, R.layout.layout_loading, false)
    }


    var currentPosition: Int = 0
    private var lastDY = 0
    var isFirstTime: Boolean = true
    private val requestCodePicker = 100


    val TAG: String = "MessageListActivity: "
    private var isHidden = true
    private lateinit var roomChatView: RoomChatView

    private val actionModeListener = ActionModeListener(this)
    private var isAutoBackPaginationOn: Boolean = true
    internal var verticalScrollOffset: AtomicInteger = AtomicInteger(0)
    var listOfMessage: RecyclerView? = null

    var chatOptionPopupMenu: PopupMenu? = null
    var mActionMode: ActionMode? = null
    var mentionAdapter: MentionMembersAdapter? = null
    private var mentionsAutocomplete: Autocomplete<*>? = null
    private var presenter: AutocompletePresenter<MembersView>? = null
    var memberCache: ArrayList<MembersView> = ArrayList()
    private var hashMapReplacement: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Failures are ignored, and any non-null user redraws presence as NONE with a zero timestamp.
     */
    private val presenceListener = object : ApiCallback<User> {
        override fun onSuccess(info: User?) {
            if (info != null) {
                drawPresence(UserStatus.NONE, 0L)
            }
        }

        override fun onMatrixError(e: MatrixError?) {}

        override fun onNetworkError(e: Exception?) {}

        override fun onUnexpectedError(e: Exception?) {}
    }

    // Hides the date popup two seconds after it was shown
    private val dateTimer = object : CountDownTimer(2000L, 1000L) {
        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.datePopup).hide()
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    private fun goToMessage(position: Int, isSearch: Boolean = false) {
        try {
            // The work starts on IO but the scroll itself runs on the main thread, because
            // RecyclerView must only be touched there.
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    listOfMessage?.scrollToPosition(position)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Highlight is removed only for the two known holder types. The reference is dropped in every
     * case, so calling this again does nothing.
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

    private fun openRoom(userId: String) {
        // This is tied to the activity lifecycle, so the room open is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.openRoom(userId)
        }
    }


    lateinit var viewModel: MessageListViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        // Resizing lets the message list shrink above the keyboard instead of being covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        listOfMessage = findViewById<RecyclerView>(R.id.listOfMessage)
        // Both reads of the room id throw if the launching intent lacks the ROOM_ID extra, so
        // callers must always supply it. The view model is set up first because the later init
        // calls may use it.
        initViewModel(intent.getStringExtra(ROOM_ID)!!)
        // This is process-wide state, so a second open instance overwrites the room id seen by the
        // first.
        roomId = intent.getStringExtra(ROOM_ID)!!
        initMenuAttachment()
        initAudioRecorder()
        initTyping()
        initVoip()

        // The prompt is shown at most once, because the key is marked seen whatever the user
        // chooses and the result callback does nothing.
        if (!PermissionPreferncesHelper.isPermissionSeen("galleryPermissionChatScreen")) {
            checkStoargePermission(this, findViewById<ConstraintLayout>(R.id.rootView)) {
            }
            PermissionPreferncesHelper.markAsSeen("galleryPermissionChatScreen")
        }
        initEmojiLayout()
        // If matrixManager or its LiveData is null, no typing updates are observed. Otherwise the
        // observer is removed with this activity's lifecycle.
        AppController.getInstance().matrixManager?.typingUserLiveData?.observe(
            this
        ) {
            AppLogger.log(TAG, it.toString())

            viewModel.handleTypingEvents(it)
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra yields the -1 default, and a null intent yields null. Neither triggers a
        // jump to a message.
        val idNotify: Int? = intent?.getIntExtra(MESSAGE_ID, -1)
        if (idNotify != null && idNotify != -1) {
            goToStaredMessage(idNotify)
        }

    }


}
