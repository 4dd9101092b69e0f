/*
 * Shows the delivery and read status of one chat message, with a read-only copy of that message
 * above it. onCreate reads the event id, room id, message id and chat type from the launching
 * intent. It then observes two LiveData sources from MessageStatusViewModel: the per-recipient
 * status rows and the message itself. Status rows are split into delivered and read lists for
 * group rooms, or shown as one pair of times otherwise. The message is inflated with the same
 * sender and receiver view holders the chat list uses. A coroutine collects the view model's
 * uiState to drive a loading dialog, report errors, or jump to MessageListActivity once a chat is
 * created. The adapterListener object handles view holder callbacks such as opening media,
 * documents, maps and links, queuing downloads, and starting chats with mentioned users or shared
 * contacts.
 */
package sa.t2.ibraq.ui.messageStatus

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MessageStatusView
import sa.t2.ibraq.databinding.MessageImageHolderRecieverBinding
import sa.t2.ibraq.databinding.MessageImageHolderSenderBinding
import sa.t2.ibraq.databinding.MessageTextViewholderRecieverBinding
import sa.t2.ibraq.databinding.MessageTextViewholderSenderBinding
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.checkStoargePermission
import sa.t2.ibraq.helper.getTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.insertContact
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openURL
import sa.t2.ibraq.helper.phoneCall
import sa.t2.ibraq.helper.sendEmail
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.shareText
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumberWithInternational
import sa.t2.ibraq.services.worker.DownloadFileWorker
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.baseViewHolder.MessageBaseViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageImageViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageTextViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageImageViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageTextViewHolderSender
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.shareTo.ShareToActivity
import sa.t2.ibraq.ui.video.FullScreenVideoActivity

/**
 * The launcher must supply the extras named in the companion object; absent string extras become
 * empty strings and absent int extras become 0.
 */
class MesssageStatusActivity : BaseActivity() {
    private val TAG = "MesssageStatusActivity: "
    /**
     * Assigned in onCreate before any observer, coroutine or listener callback can run, so every
     * later use finds it initialised.
     */
    lateinit var vieeModel: MessageStatusViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messsage_status)
        vieeModel = ViewModelProviders.of(this).get(MessageStatusViewModel::class.java)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            title = getString(R.string.message_info)
        }

        // A missing event id is passed on as an empty string rather than stopping the screen.
        val messagEventId = intent.getStringExtra(MESSAGE_EVENT_ID) ?: ""
        vieeModel.getMessageStatus(messagEventId).observe(this, Observer {
            // The chat type is re-read on every emission; an absent extra gives 0, which is
            // compared with RoomType.GROUP.code to pick the layout.
            val chatType = intent.getIntExtra(CHAT_TYPE, 0)
            if (chatType == RoomType.GROUP.code) {
                findViewById<CardView>(R.id.cardView).show()
                findViewById<CardView>(R.id.cardViewDelivered).show()
                // An empty result shows both cards but leaves the two lists with whatever
                // visibility and adapters they already had.
                if (it.isNotEmpty()) {
                    // A row lands in a list when its timestamp is anything but 0L, so a recipient
                    // that both received and read the message appears in both lists.
                    val filterDelivered = it.filter { messageStatus -> messageStatus.delivered != 0L }
                    initDeliveryList(filterDelivered)
                    val filterRead = it.filter { messageStatus -> messageStatus.read != 0L }
                    initReadList(filterRead)
                }
            } else {
                findViewById<CardView>(R.id.singleMessageStatusView).show()
                // Only the first row is used here, as the single recipient of a non-group room.
                if (it.isNotEmpty()) {
                    findViewById<AppCompatTextView>(R.id.txtViewDelivered).text =
                        "${getString(R.string.delivered)}\n${it[0].delivered?.getTime(true)}"
                    findViewById<AppCompatTextView>(R.id.txtViewRead).text =
                        "${getString(R.string.read)}\n${it[0].read?.getTime(true)}"
                } else {
                    findViewById<AppCompatTextView>(R.id.txtViewDelivered).text =
                        "${getString(R.string.delivered)}\n-"
                    findViewById<AppCompatTextView>(R.id.txtViewRead).text =
                        "${getString(R.string.read)}\n-"
                }
            }
        })
        // The message preview is observed separately from the status rows, so either can update
        // without the other.
        val roomId = intent.getStringExtra(ROOM_ID) ?: ""
        val msgId = intent.getIntExtra(MESSAGE_ID, 0)
        getMessage(roomId, msgId)
        // The coroutine is tied to the activity lifecycle, and collectLatest drops unfinished
        // handling of an older state when a newer one arrives.
        lifecycleScope.launch {
            vieeModel.uiState.collectLatest { state ->
                when (state) {
                    is MessageStatusViewModel.MessageStatusUiState.Loading -> {
                        // The first access here creates the lazy loading dialog, and later states
                        // reuse that same instance.
                        if (state.loading) loadingProgress.show() else loadingProgress.hide()
                    }
                    is MessageStatusViewModel.MessageStatusUiState.SuccessCreateChat ->{
                        loadingProgress.hide()
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MessageListActivity in the
                        // task and removes anything above it. finish then closes this status
                        // screen so back does not return to it.
                        val intent = Intent(this@MesssageStatusActivity,MessageListActivity::class.java).apply {
                            putExtra(MessageListActivity.ROOM_ID,state.room.id)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }
                        startActivity(intent)
                        finish()
                    }
                    MessageStatusViewModel.MessageStatusUiState.Error -> {
                        loadingProgress.hide()
                        toastAlert(R.string.general_error)
                    }
                    // The idle state leaves the UI as it is.
                    MessageStatusViewModel.MessageStatusUiState.None -> {}
                }
            }
        }

    }

    /**
     * Used for mention taps; openChat's outcome arrives later through uiState rather than as a
     * return value.
     */
    private fun openRoom(userId:String) {
        lifecycleScope.launch {
            vieeModel.openChat(userId)
        }
    }

    /**
     * Intent extra keys. CHAT_TYPE carries a RoomType code despite its "messageType" value.
     */
    companion object {
        val MESSAGE_ID = "messageId"
        val CHAT_TYPE = "messageType"
        val MESSAGE_EVENT_ID = "messageEventId"
        val ROOM_ID = "roomID"
    }
    /**
     * Each non-null emission clears layoutOfMessage, then inflates exactly one view holder
     * attached to it, so updates replace the preview instead of stacking. A null emission keeps
     * the previous view.
     */
    private fun getMessage(roomId: String, msgId: Int) {
        vieeModel.getMessage(roomId, msgId).observe(this, Observer {
            if (it != null) {
                findViewById<LinearLayout>(R.id.layoutOfMessage).removeAllViews()
                when (it.type) {
                    MessageType.TEXT -> {
                        // Comparing the creator with the stored user id chooses the sender or
                        // receiver layout. An unknown chat type code falls back to ONE_TO_ONE when
                        // binding.
                        if (it.createdBy == PreferencesHelper.userID) {
                            MessageTextViewholderSenderBinding.inflate(layoutInflater, findViewById(R.id.layoutOfMessage), true).run {
                                MessageTextViewHolderSender(this, adapterListener)
                            }.bind(it, false, RoomType.fromInt(intent.getIntExtra(CHAT_TYPE, 0)) ?: RoomType.ONE_TO_ONE, false, true)
                        } else {
                            MessageTextViewholderRecieverBinding.inflate(layoutInflater, findViewById(R.id.layoutOfMessage), true).run {
                                MessageTextViewHolderReceiver(this, adapterListener)
                            }.bind(it, false,
                                    RoomType.fromInt(intent.getIntExtra(CHAT_TYPE, 0)) ?: RoomType.ONE_TO_ONE,
                                    false,
                                    true)
                        }
                    }
                    MessageType.IMAGE -> {
                        if (it.createdBy == PreferencesHelper.userID) {
                            MessageImageHolderSenderBinding.inflate(layoutInflater, findViewById(R.id.layoutOfMessage), true).run {
                                MessageImageViewHolderSender(this, adapterListener)
                            }.bind(it,
                                    false,
                                    RoomType.fromInt(intent.getIntExtra(CHAT_TYPE, 0)) ?: RoomType.ONE_TO_ONE,
                                    false,
                                    true)

                        } else {
                            MessageImageHolderRecieverBinding.inflate(layoutInflater, findViewById(R.id.layoutOfMessage), true).run {
                                MessageImageViewHolderReceiver(this, adapterListener)
                            }.bind(it,
                                    false,
                                    RoomType.fromInt(intent.getIntExtra(CHAT_TYPE, 0)) ?: RoomType.ONE_TO_ONE,
                                    false,
                                    true)


                        }

                    }
                    else -> {
                        // Types other than text and image use the generic sender_view_holder
                        // layout and init(), whoever created the message.
                        MessageBaseViewHolder(layoutInflater.inflate(R.layout.sender_view_holder, findViewById(R.id.layoutOfMessage), true),
                                adapterListener).init(it,
                                false,
                                true,
                                RoomType.fromInt(intent.getIntExtra(CHAT_TYPE, 0)) ?: RoomType.ONE_TO_ONE,
                                false,
                                true)
                    }

                }

            }
        })
    }

    /**
     * A single number opens its chat straight away. Any other count, including an empty list,
     * shows a single-choice dialog. Each number is normalised to international form and turned
     * into a Matrix user id with toMatrixUser before openChat is called.
     */
    private fun showMultipileUserToOpenChat(contactList: ArrayList<String>) {
        if (contactList.size == 1) {
            vieeModel.openChat(
                contactList[0]
                    .normaliseMobileNumberWithInternational(applicationContext)
                    .toMatrixUser()
            )
        } else {
            MaterialDialog(this).show {
                listItemsSingleChoice(
                    items = contactList
                ) { dialog, index, text ->
                    vieeModel.openChat(
                        text.toString()
                            .normaliseMobileNumberWithInternational(applicationContext)
                            .toMatrixUser()
                    )
                }
                positiveButton(R.string.select)
                negativeButton(R.string.cancel)
                cornerRadius(16f)
            }
        }
    }

    /**
     * The list is hidden when empty, but its adapter is still replaced; the row click callback
     * does nothing on this screen.
     */
    private fun initReadList(listRead: List<MessageStatusView>) {
        if (listRead.isEmpty()) {
            findViewById<RecyclerView>(R.id.listOfRead).hide()
        } else {
            findViewById<RecyclerView>(R.id.listOfRead).show()
        }
        findViewById<RecyclerView>(R.id.listOfRead).adapter =
            MessageStatusViewAdapter(listRead, MessageStatus.READ) {
            }
    }

    /**
     * Same handling as the read list, using DELIVERED as the status shown in its rows.
     */
    private fun initDeliveryList(listDelivered: List<MessageStatusView>) {
        if (listDelivered.isEmpty()) {
            findViewById<RecyclerView>(R.id.listOfDelivered).hide()
        } else {
            findViewById<RecyclerView>(R.id.listOfDelivered).show()
        }
        findViewById<RecyclerView>(R.id.listOfDelivered).adapter =
            MessageStatusViewAdapter(listDelivered, MessageStatus.DELIVERED) {
            }
    }
    /**
     * Built on first use, whether that is a show or a hide call; the false argument is passed to
     * showLoading unchanged.
     */
    val loadingProgress: AlertDialog by lazy {

        showLoading(this, R.layout.layout_loading, false)

    }

    /**
     * This single listener is handed to whichever view holder shows the message. Callbacks with
     * empty bodies are ignored on this screen.
     */
    val adapterListener = object : MessagePagerAdapter.MessageAdapterListener {
        override fun addSearchResult(index: Int) {
        }

        override fun onLongClick(message: MessageChatView?) {

        }

        override fun requestToDownload(message: MessageChatView?) {

        }

        override fun onMentionClick(userId: String) {
            openRoom(userId)
        }

        override fun onClickReplayMessage(message: MessageChatView?) {
        }


        override fun viewSingleClick(message: MessageChatView?) {

        }

        override fun openImage(message: MessageChatView?) {
            // The viewer gets a one-item list, so start position 0 is the only valid index.
            if (message?.getMediaUrl() != null) {
                ImageViewer.Builder(this@MesssageStatusActivity, arrayListOf(message.getMediaUrl().toString())).setStartPosition(
                    0
                ).setOnDismissListener {}.hideStatusBar(false).allowZooming(true)
                    .allowSwipeToDismiss(true)
                    .show()
            }
        }

        override fun openImageByUrl(imageUrl: String?, message: MessageChatView?) {
            // Both storage permissions must already be granted. Otherwise the tap is only logged
            // and a permission request is started with an empty callback, so the user has to tap
            // the image again after granting.
            if (ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                if (imageUrl != null) {
                    ImageViewer.Builder(this@MesssageStatusActivity, arrayListOf(imageUrl)).setStartPosition(0).setOnDismissListener {}
                        .hideStatusBar(false).allowZooming(true).allowSwipeToDismiss(true).show()
                }
            } else {
                AppLogger.log(TAG, "No Permission Granted")
                checkStoargePermission(findViewById<ConstraintLayout>(R.id.rootView)) { }
            }
        }

        // The URL is forwarded as given, including null.
        override fun openVideoByUrl(videUrl: String?, message: MessageChatView?) {
            openActivity(FullScreenVideoActivity::class.java) {
                this.putString(FullScreenVideoActivity.VIDEO_URL, videUrl)
            }
        }

        override fun openMap(lat: String, lon: String, message: MessageChatView?) {
            // The google.navigation scheme asks for navigation to the lat,lon pair. setPackage
            // limits the intent to the Google Maps app.
            val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        }


        // For a sender's file, the path of the parsed URI is wrapped through FileProvider with
        // authority packageName + ".fileprovider". A received file's URI is used as parsed. Any
        // exception, for example FileProvider rejecting a path outside its configured roots, is
        // logged and swallowed.
        override fun openDocument(parsedUri: String?,
                                  isSender: Boolean,
                                  type : MIMETYPE?) {
            try {

                if (parsedUri != null) {

                    val uri = Uri.parse(parsedUri)
                    val filePath = uri.path
                    val fileToOpen = File(filePath)

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

                    // Files sent by this user are shared through the app's FileProvider
                    val correctUriToOpen = if (isSender) FileProvider.getUriForFile(
                        this@MesssageStatusActivity.applicationContext,
                        this@MesssageStatusActivity.packageName + ".fileprovider",
                        fileToOpen
                    ) else uri

                    // The MIME type comes from the MIMETYPE code; when type is null, the type is
                    // set to null and apps are matched by data alone.
                    intent.setDataAndType(correctUriToOpen, type?.code)
                    // Lets the app chosen in the chooser read a content URI produced by
                    // FileProvider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent, "Open File"))

                }
            } catch (e: Exception) {
                AppLogger.log(TAG, "Cannot open document for reason ${e.message}")
            }

        }

        override fun updateToastDate(before: Date, after: Date) {

        }

        // Queues a DownloadFileWorker that runs only with a connected network. The worker's input
        // carries the message id, media URL, type code, room id and body, with the body used as
        // the file name.
        override fun needToDownload(msg: MessageChatView?, isRequest: Boolean) {
            AppLogger.log(TAG, "needToDownload() messageId:${msg?.id}")
            val work = OneTimeWorkRequest.Builder(DownloadFileWorker::class.java).apply {
                // The tag and the unique work name are the same string, so message 42 gives "42"
                // for both.
                addTag(msg?.id.toString())
                val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                setConstraints(constraints)
            }

            val downloadData = Data.Builder().apply {
                putInt(DownloadFileWorker.MESSAGE_ID, msg?.id!!)
                putString(DownloadFileWorker.URL_MEDIA, msg.msgURL)
                putString(DownloadFileWorker.MEDIA_TYPE, msg.type?.code)
                putString(DownloadFileWorker.ROOM_ID, msg.roomId)
                putString(DownloadFileWorker.FILE_NAME, msg.body)
            }
            work.setInputData(downloadData.build())

            // KEEP means a second request for the same message, while its work is still queued or
            // running, is dropped instead of starting another download.
            WorkManager.getInstance(AppController.instance).enqueueUniqueWork(
                msg?.id.toString(), ExistingWorkPolicy.KEEP, work.build()

            )
        }

        override fun MarkMessageRead(messagId: String, createdBy: String) {

        }

        // Opens ShareToActivity in FORWARD mode with a one-element id list, holding 0 when msg is
        // null.
        override fun forward(msg: MessageChatView?) {
            openActivity(ShareToActivity::class.java) {
                this.putString(ShareToActivity.SCREEN_TYPE, ShareToActivity.SHARE_TYPE.FORWARD.name)
                this.putIntegerArrayList(
                    ShareToActivity.MESSAGE_OBJECT, arrayListOf(
                        msg?.id ?: 0
                    )
                )
            }
        }

        // Nothing happens without a vCard path; the message argument is not used.
        override fun AddContact(vcfFilePath: String?,
                                isSender: Boolean,
                                message: MessageChatView?) {
            vcfFilePath?.let {
                insertContact(vcfFilePath, isSender)
            }
        }

        override fun StartMessageWithContact(
                listPhoneNumber: ArrayList<String>,
                messageChatView: MessageChatView?) {
            // The attached message is ignored; only the phone numbers decide which chat opens.
            showMultipileUserToOpenChat(listPhoneNumber)
        }

        override fun InviteToOurApp(listPhoneNumber: ArrayList<String>,
                                    messageChatView: MessageChatView?) {
            // The same invite text is shared however many numbers are passed.
            shareText(getString(R.string.share_out_app))
        }

        override fun openWeb(url: String) {
            runIntent(openURL(url))
        }

        override fun openPhoneCall(phoneNumber: String) {
            runIntent(phoneCall(phoneNumber))
        }

        override fun openEmail(email: String) {
            runIntent(sendEmail(email))
        }

        // Any failure to start the intent, such as no installed app handling it, is swallowed
        // without telling the user.
        fun runIntent(intent: Intent) =
            try {
                startActivity(intent)
            } catch (e: Exception) {
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home arrow behaves exactly like the system back action.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
