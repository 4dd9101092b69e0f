package sa.t2.ibraq.ui.messageListActivity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andremion.counterfab.CounterFab
import com.blankj.utilcode.util.NetworkUtils
import java.io.Serializable
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.insertContact
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openDocument
import sa.t2.ibraq.helper.openURL
import sa.t2.ibraq.helper.phoneCall
import sa.t2.ibraq.helper.sendEmail
import sa.t2.ibraq.helper.shareText
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.mediaSlider.MediaSliderActivity
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.shareTo.ShareToActivity
import sa.t2.ibraq.util.DownloadQueue
import sa.t2.ibraq.util.FileDownloadInfo

class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    companion object {
        /**
         * Held in the companion, so every instance of this activity shares one LiveData. Any
         * instance that observes it is notified of new messages.
         */
        private var notifyNewMessage = MutableLiveData<String>()
    }

    lateinit var viewModel: MessageListViewModel
    lateinit var messageChatAdapter: MessagePagerAdapter
    lateinit var layoutManager: LinearLayoutManager
    var listOfMessage: RecyclerView? = null
    var verticalScrollOffset = AtomicInteger(0)

    private var endPage = true
    private var isAutoBackPaginationOn: Boolean = false
    var mActionMode: ActionMode? = null

    private val actionModeListener = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {

            window.statusBarColor = ContextCompat.getColor(this@MessageListActivity, R.color.dark_teal_cyan)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = window
                window.statusBarColor =
                    ContextCompat.getColor(this@MessageListActivity, R.color.dark_teal_cyan)
            }

            // The framework passes a non-null mode to onCreateActionMode, so the assertion holds
            // here.
            val inflater: MenuInflater = mode!!.getMenuInflater()
            inflater.inflate(R.menu.messages_selected_action, menu)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Returning false leaves item clicks in the selection menu unhandled by this callback.
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            val messages: List<MessageChatView>? = messageChatAdapter.getHighlightMessages()
            if (messages.isNullOrEmpty()) {
                return
            }

            // When the mode is dismissed with messages still highlighted, the highlights are
            // cleared and the white status bar is restored. Clearing mActionMode lets the next
            // selection start a fresh mode.
            messageChatAdapter.resetHighlightMessage()
            window.statusBarColor = ContextCompat.getColor(this@MessageListActivity, R.color.white)
            mActionMode = null
        }

    }


    private fun initList(isGroup: Boolean, roomType: RoomType) {
        // Setup runs once per activity. A repeated call would otherwise register a second set of
        // observers, scroll listeners and touch helpers.
        if (!this::messageChatAdapter.isInitialized) {
            messageChatAdapter = MessagePagerAdapter(roomType, lifecycleScope)
            // With no item animator, inserted and changed rows appear at once without animation.
            listOfMessage?.setItemAnimator(null)
            // The layout is reversed, so adapter position 0 sits at the bottom of the screen.
            // Scrolling to position 0 therefore shows the latest rows, and "down" (direction 1)
            // moves toward them.
            layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
            layoutManager.setStackFromEnd(true)
            listOfMessage?.setLayoutManager(layoutManager)
            listOfMessage?.setAdapter(messageChatAdapter)

            val swipeController =
                MessageSwipeAction(this, object : MessageSwipeAction.SwipeControllerActions() {
                    override fun showReplyUI(msgView: MessageChatView?) {
                        msgView?.let {
                            handleReply(it)
                        }
                    }

                })


            // A swipe on a row opens the reply UI for that message. Null messages from the swipe
            // callback are ignored.
            val itemTouchHelper = ItemTouchHelper(swipeController)
            itemTouchHelper.attachToRecyclerView(listOfMessage)


            notifyNewMessage.observe(this, object : Observer<String> {
                override fun onChanged(s: String?) {
                    AppLogger.log(TAG, "New  Message  " + s)
                    // The unread counter on the scroll-down button only grows while the button is
                    // shown. That means the user has scrolled away from the latest rows.
                    if (findViewById<CounterFab>(R.id.fabScrollDown).visibility == View.VISIBLE) {
                        findViewById<CounterFab>(R.id.fabScrollDown).increase()
                    }
                }
            })


            messageChatAdapter.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    // On insert, the list jumps back to position 0 only while the scroll-down
                    // button is hidden. A user reading older rows keeps their place.
                    if (findViewById<CounterFab>(R.id.fabScrollDown).visibility != View.VISIBLE)
                        layoutManager.scrollToPosition(0)
                }

            })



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
                    // This runs once, after the first layout, then removes itself. endPage is true
                    // when nothing lies below the visible rows.
                    endPage = !listOfMessage!!.canScrollVertically(1)
                    listOfMessage!!.removeOnLayoutChangeListener(this)
                }
            })
            listOfMessage?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // This tracks the gesture as IDLE, then DRAGGING, then SETTLING, then IDLE. Each
                // compareAndSet only advances from the expected state, so a repeated or
                // out-of-order callback leaves it unchanged.
                var state = AtomicInteger(0)
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Leaving IDLE is recorded here for any new state. This includes a
                    // programmatic smooth scroll that starts directly in SETTLING.
                    state.compareAndSet(RecyclerView.SCROLL_STATE_IDLE, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            // user is scrolling with a finger over the recyclerview
                            state.compareAndSet(RecyclerView.SCROLL_STATE_IDLE, newState)
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            run {
                                // A drag released without a fling goes straight to IDLE. So the
                                // state must return to IDLE from either SETTLING or DRAGGING.
                                if (!state.compareAndSet(RecyclerView.SCROLL_STATE_SETTLING, newState)) {
                                    state.compareAndSet(
                                        RecyclerView.SCROLL_STATE_DRAGGING,
                                        newState
                                    )
                                }
                            }
                            if (isAutoBackPaginationOn) {
                                // This asks for more rows only once the list is at rest and can
                                // still scroll down.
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

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The offset sums dy only while a drag or fling is in progress. The onScrolled
                    // calls made by layout passes arrive in IDLE and are left out.
                    if (state.get() != RecyclerView.SCROLL_STATE_IDLE) verticalScrollOffset.getAndAdd(
                        dy
                    )

                    // In the reversed layout, the first visible position is the row nearest the
                    // bottom edge, and the last visible position is nearest the top.
                    val afterPosition =
                        layoutManager.findFirstVisibleItemPosition()
                    val beforePosition =
                        layoutManager.findLastVisibleItemPosition()
                    val beforeHolder =
                        listOfMessage?.findViewHolderForAdapterPosition(afterPosition)
                    val afterHolder =
                        listOfMessage?.findViewHolderForAdapterPosition(beforePosition)
                    // A separator at the first visible position takes precedence over one at the
                    // last. When neither is a separator, the date toast is given null.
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

                    // The button appears once the first visible position is 2 or more. For
                    // example, position 2 shows it and position 1 hides it. Hiding also resets its
                    // unread count to 0.
                    if (afterPosition > 1) {
                        findViewById<CounterFab>(R.id.fabScrollDown).show()
                        findViewById<CounterFab>(R.id.fabScrollDown).bringToFront()
                    } else {
                        findViewById<CounterFab>(R.id.fabScrollDown).hide()
                        findViewById<CounterFab>(R.id.fabScrollDown).count = 0
                    }
                }
            })

            messageChatAdapter.setAdapterListener(object :
                MessagePagerAdapter.MessageAdapterListener {
                override fun openImage(messageChatView: MessageChatView?) {

                    // While the message editor is available, taps do not open media. Row taps
                    // instead toggle highlighting through viewSingleClick.
                    if (!messageChatAdapter.isEditorAvailable()) {
                        messageChatView?.mediaUrl?.toString()?.let {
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

                override fun openMap(
                    lat: String,
                    lon: String,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable()) {
                        // This is a navigation URI built from the raw strings, e.g. lat "24.7" and
                        // lon "46.6" give "google.navigation:q=24.7,46.6". Only the Google Maps
                        // app is targeted.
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
                        openDocument(  this@MessageListActivity,parsedUri, type,isSender)
                }

                override fun needToDownload(
                    messageChatView: MessageChatView?,
                    autoPlay: Boolean
                ) {
                    AppLogger.log(TAG, "needToDownload() messageId:${messageChatView?.id}")

                    // Auto-download choices are read from the Wi-Fi setting when Wi-Fi is
                    // connected, and from the mobile data setting otherwise.
                    val downloadSet = PreferencesHelper.getMediaDownloadEnable(
                        if (NetworkUtils.isWifiConnected())
                            PreferencesHelper.NETWORK_DOWNLAOD else PreferencesHelper.MOBILE_DATA_DOWNLAOD
                    )

                    // Codes "0" to "3" enable image, audio, video and document. A type that is not
                    // enabled is marked DOWNLOAD_CANCEL, with a null id stored as 0. Types not
                    // listed here always download.
                    when (messageChatView!!.type) {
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

                // A null message or id fails inside the try. It is only logged and nothing is
                // queued.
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

                override fun forward(messageChatView: MessageChatView?) {
                    if (!messageChatAdapter.isEditorAvailable())
                        openActivity(this@MessageListActivity, ShareToActivity::class.java) {
                            data = messageChatView!!
                        }
                }

                override fun AddContact(
                    vcfFilePath: String?,
                    isSender: Boolean,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable() && vcfFilePath != null)
                        insertContact(this@MessageListActivity,vcfFilePath,isSender)
                }

                override fun StartMessageWithContact(
                    listPhoneNumber: ArrayList<String>,
                    messageChatView: MessageChatView?
                ) {
                    if (!messageChatAdapter.isEditorAvailable()) {
                        showMultipileUserToOpenChat(listPhoneNumber)
                    }
                }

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
                        shareText(this@MessageListActivity, getString(R.string.share_out_app))

                }

                override fun viewSingleClick(messageChatView: MessageChatView?) {
                    if (messageChatAdapter.isEditorAvailable() && messageChatView != null) {
                        messageChatAdapter?.setHighlightMessage(messageChatView)
                    }
                }

                override fun addSearchResult(index: Int) {
                    // Each reported index is appended, so the same index reported twice is stored
                    // twice.
                    messageChatAdapter.searchedList.add(index)
                }

                override fun onClickReplayMessage(messageChatView: MessageChatView?) {
                    // The message needs a non-null id, but the jump goes to its reply_msg_id.
                    if (messageChatView != null && messageChatView.id != null)
                        goToReplyMessage(messageChatView.reply_msg_id)
                }

                // Any failure to start the activity is swallowed. An example is a link, phone
                // number or email address that no installed app handles.
                fun runIntent(intent: Intent) {
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

                override fun openWeb(url: String) {
                    runIntent(openURL(this@MessageListActivity, url))
                }

                override fun onMentionClick(userId: String) {
                    // Mentions of the current user do not open a room.
                    if (!userId.equals(PreferencesHelper.userID))
                        openRoom(userId)

                }

                override fun openPhoneCall(phoneNumber: String) {
                    runIntent(phoneCall(this@MessageListActivity, phoneNumber))
                }

                override fun openEmail(email: String) {
                    runIntent(sendEmail(this@MessageListActivity, email))
                }

                override fun updateToastDate(
                    before: Date, after: Date
                ) {
                }
            })



            // One second after setup, more rows are requested if the loaded page still calls for
            // it. This only happens with auto back pagination on.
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
                // The highlight count drives the action mode. A count above 0 starts it once and
                // updates its title. A count of 0 restores the toolbar and finishes the mode.
                override fun onChanged(t: Int) {
                    val txtViewMsgSelectCounter = findViewById<TextView>(R.id.txtViewMsgSelectCounter)
                    txtViewMsgSelectCounter.setText(t.toString())
                    if (t > 0) {
                        if (mActionMode == null) {
                            // The mode is started only when none is held, so each new selection
                            // does not stack another action mode.
                            mActionMode = startActionMode(actionModeListener
                                , ActionMode.TYPE_PRIMARY)
                        }
                        handleMessageEditorActionBar()
                        if (mActionMode != null) {
                            mActionMode!!.setTitle("" + t)
                        }
                    } else {
                        show(findViewById<ConstraintLayout>(R.id.toolbar))
                        // Finishing the mode runs onDestroyActionMode.
                        if (mActionMode != null) mActionMode!!.finish()
                    }


                }

            })


            lifecycleScope.launch (Dispatchers.IO){
            }

        }

    }


}
