/*
 * Binds one chat message row, sender or receiver side, for image, video, location, document,
 * contact and audio messages, and routes its taps to the adapter's listener. init stores the
 * message and layout flags, then looks up the row's views, sets the bubble, time, status and
 * sender name, adjusts the top margin, binds by message type and applies the selection highlight,
 * in that order. Each media binder maps the message's media status to progress, cancel and retry
 * views and asks the listener to download what is missing. It then starts a coroutine that copies
 * upload or download progress from the application's shared lists into the progress bar.
 * cleanViewHolder hides the views of other types, since a recycled row keeps whatever an earlier
 * bind showed. The progress and contact jobs kept in fields are cancelled at the start of each
 * bind.
 */
package sa.t2.ibraq.ui.messageListActivity.baseViewHolder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import ezvcard.VCard
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.UnSentRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.parseVCFFilePath
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumberWithInternational
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * One holder is reused for many messages. Its view references are looked up again on each init
 * (nickName only for receivers), so state from an earlier message survives only in views the new
 * bind does not touch.
 */
open class MessageBaseViewHolder : RecyclerView.ViewHolder {
    /**
     * Taken from itemView in the constructor. It is used for colors, drawables, the audio player,
     * WorkManager and permission checks.
     */
    private val context: Context

    private var parentLayout: LinearLayout? = null

    /**
     * Bubble container whose background setupMessageWay picks. Its id differs between the sender
     * and receiver layouts.
     */
    private var parentView_: View? = null
    private var retryDownloadLayout: LinearLayout? = null
    private var retryUploadLayout: LinearLayout? = null
    /**
     * Receives every tap, long press, download request and navigation the row triggers. All calls
     * go through ?., so a holder without a listener still shows the message.
     */
    var messageAdapterListener: MessagePagerAdapter.MessageAdapterListener? = null
    /**
     * Prefix for every AppLogger line this holder writes.
     */
    val TAG: String = "MessageBaseViewHolder: "

    private var btnForward: AppCompatImageView? = null
    private var layoutForward: LinearLayout? = null
    private var imgViewStatus: ImageView? = null
    private var imgViewStared: ImageView? = null
    /**
     * Set by init. BROADCAST leaves out the delivery status icon, and GROUP shows the sender name
     * on received messages.
     */
    private var roomType: RoomType? = null
    private var txtViewTime: AppCompatTextView? = null
    private var nickName: AppCompatTextView? = null
    private var imageHolderView: ImageView? = null
    private var mediaProgressLayout: LinearLayout? = null
    private var imageProfileContact: ImageView? = null
    /**
     * Determinate bar fed by the progress coroutines. mediaProgressWait below is the spinner shown
     * until the first progress value arrives, or after a retry tap.
     */
    internal var mediaProgress: ProgressBar? = null
    internal var mediaProgressWait: ProgressBar? = null
    private var videoBtnPlay: ImageView? = null
    private var btnCancelMedia: AppCompatImageView? = null
    private var locationLayout: LinearLayout? = null
    private var layoutDocument: LinearLayout? = null
    private var documentDescription: AppCompatTextView? = null
    private var layoutContact: LinearLayout? = null
    private var txtViewContactName: TextView? = null
    private var layoutContactDivider1:View?=null
    private var layoutContactDivider2:View?=null
    private var layoutBtnContact: LinearLayout? = null
    private var btnAddContact: TextView? = null
    private var btnContactMessage: TextView? = null
    private var btnContactInvite: TextView? = null

    private var imgProfileAudioProfile: ImageView? = null
    private var layoutAudio: LinearLayout? = null
    /**
     * Chooses the sender or receiver view ids, the bubble drawable, the status icon, the form of
     * the audio source URI and whether add-contact can show.
     */
    private var isSender: Boolean = false
    /**
     * The bound message. Click listeners read this field when tapped, not when bound, so a tap
     * after a rebind acts on the newer message.
     */
    var messageChatView: MessageChatView? = null
    private var playerView: PlayerView? = null
    /**
     * When true, selects the "_same" bubble drawables and a top margin of 5 instead of 15.
     */
    private var isLastBubbleSame: Boolean = false
    /**
     * True when the row sits in a LinearLayout rather than the RecyclerView. It decides which
     * LayoutParams class handleMarginBubbles casts to.
     */
    private var isOutSideAdapter: Boolean = false
    /**
     * Audio player for the current audio message. bindAudio releases any old one before creating
     * another, and cleanViewHolder releases it for contact and location messages.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Progress collector started by bindUploadProgress or bindDownloadProgress. bind cancels it
     * first, so a recycled row stops receiving another message's progress.
     */
    private var progressJob: Job? = null
    /**
     * Contact number check started by bindContact. It is cancelled at the start of bind, like
     * progressJob.
     */
    private var contactJob: Job? = null

    /**
     * Tints the row's foreground, not its background, so the bubble drawable set by
     * setupMessageWay stays visible beneath. Passing false puts in a transparent drawable rather
     * than clearing the foreground.
     */
    fun setHighLightSelect(isSelect: Boolean) {
        if (isSelect) {
            parentLayout?.foreground = ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.colorCellSelect
                )
            )
        } else {
            parentLayout?.foreground = ColorDrawable(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
        }
    }


    /**
     * Only the listener and context are set here. Views are looked up later in initViews, because
     * which ids apply depends on isSender, which is known only at init.
     */
    constructor(itemView: View, messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?) : super(itemView) {
        this.messageAdapterListener = messageAdapterListener
        this.context = itemView.context
    }


    /**
     * Fields must be stored first, because initViews, handleMarginBubbles and bind all read them.
     * The highlight is applied last. isOutSideAdapter defaults to false, which requires itemView
     * to carry RecyclerView.LayoutParams.
     */
    fun init(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        isSender: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false
    ) {
        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType
        this.messageChatView = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        this.isSender = isSender

        initViews()

        handleMarginBubbles()
        bind()
        setHighLightSelect(viewHolderHighlighted)
    }

    /**
     * Dispatches on message type. Any other type, including null, gets no media binding and no
     * cleanViewHolder call, so this holder hides none of the media views for it.
     */
    private fun bind() {
        // The jobs are cancelled before the null check, so even a holder left without a message
        // stops updating views from an earlier bind.
        progressJob?.cancel()
        contactJob?.cancel()
        val messageChatView = messageChatView ?: return
        val type: MessageType? = messageChatView.type
        when (type) {

            MessageType.IMAGE, MessageType.VIDEO -> {
                bindMedia()
                cleanViewHolder(type)
            }
            MessageType.LOCATION -> {
                bindLocation()
                cleanViewHolder(type)
            }
            MessageType.DOCUMENT -> {
                bindDocument()
                cleanViewHolder(type)
            }
            MessageType.CONTACT -> {
                bindContact()
                cleanViewHolder(type)
            }
            MessageType.AUDIO -> {
                bindAudio()
                cleanViewHolder(type)
            }

            else -> {
            }
        }
    }

    /**
     * Looks up every view again on each init, because the sender and receiver ids differ and
     * isSender can change between binds of the same holder. Views missing from a layout come back
     * null and are skipped by the ?. calls throughout.
     */
    private fun initViews() {
        parentView_ = itemView.findViewById(if (isSender) R.id.parentViewSender else R.id.parentViewReceiver)
        txtViewTime = itemView.findViewById(if (isSender) R.id.txtViewTimeSender else R.id.txtViewTimeReceiver)
        imgViewStared = itemView.findViewById(if (isSender) R.id.imgViewStaredSender else R.id.imgViewStaredReceiver)
        imgViewStatus = itemView.findViewById(if (isSender) R.id.imgViewStatusSender else R.id.imgViewStatusSender)
        btnForward = itemView.findViewById(R.id.btnShare)

        parentLayout = itemView.findViewById(R.id.parentLayout)
        layoutForward = itemView.findViewById(R.id.layoutForward)
        imageHolderView = itemView.findViewById(R.id.imageViewHolder)
        videoBtnPlay = itemView.findViewById(R.id.btnPlay)

        mediaProgressLayout = itemView.findViewById(R.id.mediaProgressLayout)
        mediaProgress = itemView.findViewById(R.id.media_progress)
        mediaProgressWait = itemView.findViewById(R.id.progressWait)
        btnCancelMedia = itemView.findViewById(R.id.btnCancelMedia)
        retryUploadLayout = itemView.findViewById(R.id.retryUploadLayout)
        retryDownloadLayout = itemView.findViewById(R.id.retryDownloadLayout)
        locationLayout = itemView.findViewById(R.id.location_layout)
        layoutDocument = itemView.findViewById(R.id.layoutDocument)
        documentDescription = itemView.findViewById(R.id.documentDescription)
        layoutContact = itemView.findViewById(R.id.layoutContact)
        layoutBtnContact = itemView.findViewById(R.id.layoutBtnContact)
        imageProfileContact = itemView.findViewById(R.id.imageProfileContact)
        txtViewContactName = itemView.findViewById(R.id.txtViewContactName)
        btnContactMessage = itemView.findViewById(R.id.btnContactMessage)
        btnContactInvite = itemView.findViewById(R.id.btnContactInvite)
        btnAddContact = itemView.findViewById(R.id.btnAddContact)
        layoutContactDivider1 = itemView.findViewById(R.id.divder1)
        layoutContactDivider2 = itemView.findViewById(R.id.divder2)
        playerView = itemView.findViewById(R.id.player_view)
        layoutAudio = itemView.findViewById(R.id.layoutAudio)
        imgProfileAudioProfile = itemView.findViewById(R.id.imgProfileAudioProfile)
        // nickName is looked up only for received messages. For sent ones the field keeps what an
        // earlier bind stored, and setupPrimaryData hides it.
        if (!isSender) {
            nickName = itemView.findViewById(R.id.nickName)
        }

        setupMessageWay()
        setupPrimaryData()

        // These listeners pass the messageChatView field as it is at tap time.
        parentLayout?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(messageChatView)
            true
        }

        parentLayout?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
        }
        // Received messages below READ are reported to the listener on every bind. The elvis binds
        // tighter than <, so a missing status counts as 0 and is reported too; missing ids are
        // sent as empty strings.
        if (!isSender) {
            if (messageChatView?.status?.code ?: 0 < MessageStatus.READ.code) {
                messageAdapterListener?.MarkMessageRead(
                    messageChatView?.eventId ?: "",
                    messageChatView?.createdBy ?: ""
                )
            }

        }
    }

    /**
     * Picks one of four bubble drawables from isSender and isLastBubbleSame. The two branches
     * cover both values of isSender, so every bind replaces the background.
     */
    private fun setupMessageWay() {
        when {
            isSender -> {
                parentView_?.background = ContextCompat.getDrawable(
                    context,
                    if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender
                )
            }
            !isSender -> {
                parentView_?.background = ContextCompat.getDrawable(
                    context,
                    if (isLastBubbleSame) R.drawable.bubble_reciever_same else R.drawable.bubble_reciever

                )
            }
        }
    }

    /**
     * Sets the time, delivery status, group sender name, star and forward markers. Star and
     * forward are shown or hidden on every bind, while the status icon and name color are set only
     * under conditions and otherwise keep earlier values.
     */
    private fun setupPrimaryData() {
        // A null createdDate gives null text.
        txtViewTime?.text = messageChatView?.createdDate?.getLastSeenInTime()
        nickName?.hide()
        if (isSender) {

            // Broadcast rooms leave imgViewStatus as it was. Any status other than SENT, DELIVERED
            // or READ, including null, shows the unsent icon.
            if (roomType != RoomType.BROADCAST) {
                when (messageChatView?.status) {
                    MessageStatus.SENT -> {
                        imgViewStatus?.setImageResource(R.drawable.ic_sent)
                    }
                    MessageStatus.DELIVERED -> {
                        imgViewStatus?.setImageResource(R.drawable.ic_delivered)
                    }
                    MessageStatus.READ -> {
                        imgViewStatus?.setImageResource(R.drawable.ic_read)
                    }
                    else -> {
                        imgViewStatus?.setImageResource(R.drawable.ic_unsent)
                    }
                }
            }

        } else {

            // The sender name shows only for received group messages; nickName was hidden above
            // for every other case.
            if (roomType == RoomType.GROUP) {
                nickName?.show()

                // A null or empty localName falls back to createdBy, wrapped as a span; a null
                // createdBy gives an empty name.
                if (messageChatView?.localName.isNullOrEmpty()) {
                    val span = span {
                        text = messageChatView?.createdBy ?: ""
                    }.build()

                    itemView.findViewById<TextView>(R.id.nickNameInGroup)
                        .setText(span)
                } else {
                    itemView.findViewById<TextView>(R.id.nickNameInGroup)
                        .setText(messageChatView?.localName)

                }
                // A nameColor of 0 leaves the text color from the previous bind, and a null
                // message paints it black.
                if (messageChatView == null || messageChatView?.nameColor != 0) {
                    itemView.findViewById<TextView>(R.id.nickNameInGroup)
                        .setTextColor(messageChatView?.nameColor ?: Color.BLACK)
                }


            }
        }
        if (messageChatView?.isStared == true) {
            imgViewStared?.show()
        } else {
            imgViewStared?.hide()
        }
        if (messageChatView?.isForward == true) {
            layoutForward?.show()
        } else {
            layoutForward?.hide()
        }
    }

    /**
     * Only the top margin changes; left, right and bottom are read back and reapplied. setMargins
     * takes pixels, so 5 and 15 are not scaled by screen density. Assigning layoutParams again
     * makes the view request a new layout.
     */
    private fun handleMarginBubbles() {
        val margin = if (isLastBubbleSame) 5 else 15
        // The cast throws ClassCastException if itemView's params are not of the expected class,
        // so isOutSideAdapter must match where the row is attached.
        val marginLayoutParams =
            if (isOutSideAdapter) (itemView.layoutParams as LinearLayout.LayoutParams)
            else (itemView.layoutParams as RecyclerView.LayoutParams)
        marginLayoutParams.setMargins(
            marginLayoutParams.leftMargin,
            margin,
            marginLayoutParams.rightMargin,
            marginLayoutParams.bottomMargin
        )
        itemView.layoutParams = marginLayoutParams
    }

    /**
     * Shows the document box and caption and maps the media status to progress or retry views. It
     * requests a download when none has happened yet or the last one failed, and wires the open,
     * cancel and retry taps. UPLOAD_NONE and DOWNLOAD_NONE match no branch of the when, so the
     * progress views keep their earlier state for them.
     */
    private fun bindDocument() {

        AppLogger.log(TAG, "bindDocument for message id:${messageChatView?.id}")
        layoutDocument?.show()


        documentDescription?.show()
        // Upload-side statuses mark a message this device sends. Every other status, including
        // null, is handled as a download.
        val isMediaUpload =
            listOf(
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADING_FAIL,
                MediaStatus.UPLOAD_NONE
            ).contains(messageChatView?.mediaStatus)
        AppLogger.log(TAG, "isMediaUpload $isMediaUpload for message id:${messageChatView?.id}")
        AppLogger.log(TAG, "Media status is:${messageChatView?.mediaStatus} for message id:${messageChatView?.id}")

        when (messageChatView?.mediaStatus) {
            // Both in-progress branches start a collector stored in progressJob, which the next
            // bind cancels.
            MediaStatus.UPLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                bindUploadProgress()
            }
            MediaStatus.DOWNLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                bindDownloadProgress()
            }
            MediaStatus.UPLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()


            }
            MediaStatus.DOWNLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()

            }
            MediaStatus.UPLOADING_FAIL -> {

                mediaProgressLayout?.hide()
                retryUploadLayout?.show()
            }
            MediaStatus.DOWNALODING_FAIL -> {
                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()

            }

            MediaStatus.DOWNLOAD_CANCEL -> {

                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()
            }

            else -> {
            }

        }
        documentDescription?.text = messageChatView?.body
        // The upload side only logs the media URL here. On the download side, DOWNALODING_FAIL and
        // DOWNLOAD_NONE call needToDownload with true on every bind while the status stays
        // unchanged.
        if (isMediaUpload) {

            AppLogger.log(TAG, "Set Image url ${messageChatView?.getMediaUrl()} for message id:${messageChatView?.id}")

        } else {
            if (listOf(
                    MediaStatus.DOWNALODING_FAIL,
                    MediaStatus.DOWNLOAD_NONE
                ).contains(messageChatView?.mediaStatus)
            ) {
                AppLogger.log(
                    TAG,
                    "Media need to download for message id:${messageChatView?.id}"
                )
                messageAdapterListener?.needToDownload(messageChatView, true)
            }
        }
        // Opens documentUrl2 with the sender flag; the third argument is always null from here.
        layoutDocument?.setOnClickListener {
            messageAdapterListener?.openDocument(
                messageChatView?.documentUrl2,
                isSender,
                null
            )
        }
        layoutDocument?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(messageChatView)
            true
        }
        retryUploadLayout?.setOnClickListener {
            retryUpload()
        }
        retryDownloadLayout?.setOnClickListener {
            retryDownload()
        }
        // Tapping the progress layout cancels the transfer. Uploads are cancelled through the
        // media cache with the first element of the uploadList entry keyed by the id's string
        // form, and a missing entry passes null. Downloads are cancelled by cancelling the unique
        // WorkManager work named with that same string.
        mediaProgressLayout?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.instance.matrixManager?.session?.mediaCache?.cancelUpload(
                    AppController.instance.uploadList[messageChatView?.id?.toString()]?.first
                )
            } else {
                messageChatView?.id?.run {
                    AppLogger.log(
                        TAG,
                        "Cancel Media download"
                    )

                    WorkManager.getInstance(context).cancelUniqueWork(this.toString())
                }
            }
        }
    }

    /**
     * Binds an audio message. It shares the status mapping and download request with documents,
     * shows the sender's avatar and builds a fresh ExoPlayer over the local file. Unlike
     * documents, a cancelled download hides the "try again" label.
     */
    private fun bindAudio() {
        AppLogger.log(TAG, "bindAudio for message id:${messageChatView?.id}")

        layoutAudio?.show()


        val isMediaUpload =
            listOf(
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADING_FAIL,
                MediaStatus.UPLOAD_NONE
            ).contains(messageChatView?.mediaStatus)
        AppLogger.log(TAG, "isMediaUpload $isMediaUpload for message id:${messageChatView?.id}")
        AppLogger.log(TAG, "Media status is:${messageChatView?.mediaStatus} for message id:${messageChatView?.id}")

        when (messageChatView?.mediaStatus) {
            MediaStatus.UPLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                bindUploadProgress()
            }
            MediaStatus.DOWNLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                bindDownloadProgress()
            }
            MediaStatus.UPLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()


            }
            MediaStatus.DOWNLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()

            }
            MediaStatus.UPLOADING_FAIL -> {

                mediaProgressLayout?.hide()
                retryUploadLayout?.show()
            }
            MediaStatus.DOWNALODING_FAIL -> {
                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()
                // A row last bound to a cancelled download had its "try again" label hidden.
                retryDownloadLayout?.findViewById<AppCompatTextView>(R.id.textTryAgain)?.show()

            }

            MediaStatus.DOWNLOAD_CANCEL -> {

                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()
                // This check repeats the branch condition, so the label is always hidden for
                // DOWNLOAD_CANCEL.
                if (messageChatView?.mediaStatus == MediaStatus.DOWNLOAD_CANCEL) {


                    retryDownloadLayout?.findViewById<AppCompatTextView>(R.id.textTryAgain)?.hide()

                }
            }

            else -> {
            }

        }

        // Same download request rule as in bindDocument: each bind with DOWNALODING_FAIL or
        // DOWNLOAD_NONE asks again.
        if (!isMediaUpload) {
            if (listOf(
                    MediaStatus.DOWNALODING_FAIL,
                    MediaStatus.DOWNLOAD_NONE
                )
                    .contains(messageChatView?.mediaStatus)
            ) {
                AppLogger.log(
                    TAG,
                    "Media need to download for message id:${messageChatView?.id}"
                )
                messageAdapterListener?.needToDownload(messageChatView, true)
            }
        }
        // The avatar thumbnail URL is passed to loadCircleImage even when it is null.
        imgProfileAudioProfile?.loadCircleImage(
            messageChatView?.senderAvatartUrl?.convertToThumnailURL()
        )
        // Each bind releases the previous player before building a new one, so a recycled row does
        // not hold two players at once. The new player has repeat turned off.
        player?.release()
        player =
            ExoPlayerFactory.newSimpleInstance(context, DefaultRenderersFactory(context), DefaultTrackSelector(), DefaultLoadControl())
        playerView?.player = player
        player?.apply {

            repeatMode = Player.REPEAT_MODE_OFF
        }
        // The controller stays visible: it has no timeout and is not hidden by taps. Content is
        // kept when the player resets.
        playerView?.setKeepContentOnPlayerReset(true)
        playerView?.controllerHideOnTouch = false
        playerView?.controllerShowTimeoutMs = 0
        // When playback is requested and the player is ready, it is handed to AudioManager.
        // Reaching the end rewinds to 0 and pauses, so the next play starts from the beginning.
        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {

                if (playWhenReady && playbackState == Player.STATE_READY)
                    player?.let { AudioManager.play(it) }


                if (playbackState == Player.STATE_ENDED) {
                    player?.seekTo(0)
                    player?.playWhenReady = false
                }
            }
        })
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, systemSeconedTime().toString())
        )
        // This is the MediaSource representing the media to be played.
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(if (isSender) FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(Uri.parse(messageChatView?.msgLocalUrl).path)) else Uri.parse(messageChatView?.msgLocalUrl))

        // Prepare the player with the source.
        player?.prepare(audioSource)
        // The source above uses a FileProvider content URI for sent audio, built from the path of
        // the local URL with the package name plus ".fileprovider" as authority. For received
        // audio it parses the stored string as is. The player is prepared but not playing, so
        // binding never starts audio by itself.
        player?.playWhenReady = false

        layoutAudio?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
        }
        layoutAudio?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(messageChatView)
            true
        }
        retryUploadLayout?.setOnClickListener {
            retryUpload()
        }
        retryDownloadLayout?.setOnClickListener {
            retryDownload()
        }
        // Same cancel rules as in bindDocument, but without the viewSingleClick call first.
        mediaProgressLayout?.setOnClickListener {
            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.instance.matrixManager?.session?.mediaCache?.cancelUpload(
                    AppController.instance.uploadList[messageChatView?.id?.toString()]?.first
                )
            } else {
                messageChatView?.id?.run {
                    AppLogger.log(
                        TAG,
                        "Cancel Media download"
                    )

                    WorkManager.getInstance(context)
                        .cancelUniqueWork(this.toString())
                }
            }

        }
    }

    /**
     * Binds a contact card. It uses the same status mapping as other media; then, if a local vCard
     * path exists, it parses it for the display name and starts contactJob to decide which action
     * buttons show.
     */
    private fun bindContact() {

        AppLogger.log(TAG, "bindContact for message id:${messageChatView?.id}")

        layoutContact?.show()

        val isMediaUpload =
            listOf(
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADING_FAIL,
                MediaStatus.UPLOAD_NONE
            ).contains(messageChatView?.mediaStatus)
        AppLogger.log(TAG, "isMediaUpload $isMediaUpload for message id:${messageChatView?.id}")
        AppLogger.log(TAG, "Media status is:${messageChatView?.mediaStatus} for message id:${messageChatView?.id}")

        when (messageChatView?.mediaStatus) {
            MediaStatus.UPLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                bindUploadProgress()
            }
            // While downloading, and after a failed download, all contact actions and dividers are
            // hidden until checkContactNumbers shows them again for a parsed card.
            MediaStatus.DOWNLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                btnContactInvite?.hide()
                btnAddContact?.hide()
                btnContactMessage?.hide()
                layoutContactDivider1?.hide()
                layoutContactDivider2?.hide()
                bindDownloadProgress()
            }
            MediaStatus.UPLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()


            }
            MediaStatus.DOWNLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()

            }
            MediaStatus.UPLOADING_FAIL -> {

                mediaProgressLayout?.hide()
                retryUploadLayout?.show()
            }
            MediaStatus.DOWNALODING_FAIL -> {

                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()

                btnContactInvite?.hide()
                btnAddContact?.hide()
                btnContactMessage?.hide()
                layoutContactDivider1?.hide()
                layoutContactDivider2?.hide()
            }



            else -> {
            }

        }
        // Parsing needs a local path. Without one, the name and buttons keep their earlier state.
        if (!messageChatView?.msgLocalUrl.isNullOrEmpty()) {
            // parseVCFFilePath also receives isSender. A null result skips the name and the number
            // check.
            val vCard = messageChatView?.msgLocalUrl?.parseVCFFilePath(context, isSender)
            if (vCard != null) {
                txtViewContactName?.text = vCard.formattedName?.value
                // Fresh lists for this bind. checkContactNumbers fills them, and the two click
                // listeners keep references to these same objects.
                val numberExist = ArrayList<String>()
                val numberNotExist = ArrayList<String>()
                // The check files the card's numbers into the two lists on a background
                // dispatcher and then hands them to the buttons it shows; a row bound again keeps
                // its filled lists until then.
                contactJob = CoroutineScope(Dispatchers.IO).launch {
                    checkContactNumbers(numberExist, numberNotExist, vCard)
                }

                // Add-contact passes the vCard path and sender flag rather than the parsed card.
                btnAddContact?.setOnClickListener {
                    messageAdapterListener?.AddContact(messageChatView?.msgLocalUrl, isSender, messageChatView)
                }
            }

        }

        // Same download request rule as the other media types.
        if (isMediaUpload) {

            AppLogger.log(TAG, "Set Image url ${messageChatView?.getMediaUrl()} for message id:${messageChatView?.id}")

        } else {
            if (listOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE).contains(messageChatView?.mediaStatus)) {
                AppLogger.log(TAG, "Media need to download for message id:${messageChatView?.id}")
                messageAdapterListener?.needToDownload(messageChatView, true)
            }
        }
        layoutContact?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
        }
        retryDownloadLayout?.setOnClickListener {
            retryDownload()
        }
        layoutContact?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(messageChatView)
            true
        }
    }


    /**
     * body is split on commas once, at bind time, and a tap passes fields 0 and 1 as strings. For
     * example, the body "24.7,46.6" calls openMap("24.7", "46.6", message).
     */
    private fun bindLocation() {
        AppLogger.log(TAG, "bindLocationMessage for message id:${messageChatView?.id}")

        locationLayout?.show()
        val location = messageChatView?.body?.split(",")
        locationLayout?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
            location?.run { messageAdapterListener?.openMap(this[0], this[1], messageChatView) }

        }
        locationLayout?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(messageChatView)
            true
        }
    }

    /**
     * Appends a fixed run of non-breaking-space entities to the message body, three more when
     * isMoreViewEnable is true, and parses the result as HTML. From N onward it uses compact mode,
     * and before that the one-argument fromHtml.
     */
    private fun getFormatTextBody(textBody: String, isMoreViewEnable: Boolean = false): Spanned? {
        val textPadding = if (isMoreViewEnable) "&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160" + "&#160&#160&#160" else "&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160"
        val lastText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                "${messageChatView?.body}${textPadding}",
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            Html.fromHtml("${messageChatView?.body}$textPadding")
        }
        return lastText
    }

    /**
     * Binds an image or video preview. It covers the most statuses of any binder and switches the
     * play icon by type. It picks the preview and the full-size source from the local path when
     * one exists, and from the remote URLs otherwise.
     */
    private fun bindMedia() {
        AppLogger.log(TAG, "bindPhotoMessage for message id:${messageChatView?.id}")

        imageHolderView?.show()
        btnForward?.show()
        val isMediaUpload =
            listOf(
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADING_FAIL,
                MediaStatus.UPLOAD_NONE
            ).contains(messageChatView?.mediaStatus)
        AppLogger.log(TAG, "isMediaUpload $isMediaUpload for message id:${messageChatView?.id}")
        AppLogger.log(TAG, "Media status is:${messageChatView?.mediaStatus} for message id:${messageChatView?.id}")

        when (messageChatView?.mediaStatus) {
            MediaStatus.UPLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                videoBtnPlay?.hide()
                bindUploadProgress()
            }
            // DOWNLOADING also hides retryDownloadLayout, which an earlier bind of this recycled
            // row may have left visible.
            MediaStatus.DOWNLOADING -> {
                mediaProgressLayout?.show()
                btnCancelMedia?.show()
                retryDownloadLayout?.hide()
                if (messageChatView?.type == MessageType.VIDEO) {
                    videoBtnPlay?.show()
                } else {
                    videoBtnPlay?.hide()
                }
                bindDownloadProgress()
            }
            MediaStatus.UPLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()
                if (messageChatView?.type == MessageType.VIDEO) {
                    videoBtnPlay?.show()
                } else {
                    videoBtnPlay?.hide()
                }

            }
            MediaStatus.DOWNLOADED -> {
                mediaProgressLayout?.hide()
                retryDownloadLayout?.hide()
                btnCancelMedia?.hide()
                mediaProgress?.hide()
                mediaProgressWait?.hide()
                if (messageChatView?.type == MessageType.VIDEO) {
                    videoBtnPlay?.show()
                } else {
                    videoBtnPlay?.hide()
                }

            }
            MediaStatus.UPLOADING_FAIL -> {

                mediaProgressLayout?.hide()
                retryUploadLayout?.show()
            }
            MediaStatus.DOWNALODING_FAIL -> {

                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()
                // A row last bound to a cancelled download had its "try again" label hidden.
                retryDownloadLayout?.findViewById<AppCompatTextView>(R.id.textTryAgain)?.show()
                if (messageChatView?.type == MessageType.VIDEO) {
                    videoBtnPlay?.show()
                } else {
                    videoBtnPlay?.hide()
                }
            }
            // As in bindAudio, a cancelled download shows the retry layout without the "try again"
            // label.
            MediaStatus.DOWNLOAD_CANCEL -> {

                mediaProgressLayout?.hide()

                retryDownloadLayout?.show()
                if (messageChatView?.type == MessageType.VIDEO) {
                    videoBtnPlay?.show()
                } else {
                    videoBtnPlay?.hide()
                }
                if (messageChatView?.mediaStatus == MediaStatus.DOWNLOAD_CANCEL) {


                    retryDownloadLayout?.findViewById<AppCompatTextView>(R.id.textTryAgain)?.hide()

                }
            }

            // UPLOAD_NONE shows the waiting spinner and the cancel button, with both retry layouts
            // hidden.
            MediaStatus.UPLOAD_NONE -> {
                mediaProgressLayout?.show()
                mediaProgressWait?.show()
                btnCancelMedia?.show()
                retryDownloadLayout?.hide()
                retryUploadLayout?.hide()
            }

            else -> {
            }

        }
        // With a local path on the download side, the preview loads it directly, passing
        // R.drawable.flat_map to loadImage. On the upload side a video loads its local file as a
        // file: URI, and an image loads the msgURL thumbnail with arguments 12, 12. With no local
        // path, a video uses msgThumbnailURL and an image uses msgURL.
        if (!messageChatView?.msgLocalUrl.isNullOrEmpty()) {
            if (!isMediaUpload)
                imageHolderView?.loadImage(
                    messageChatView?.msgLocalUrl,
                    null,
                    R.drawable.flat_map
                )
            else {
                if (messageChatView?.type == MessageType.VIDEO)
                    imageHolderView?.loadCircleImage(
                        File(messageChatView?.msgLocalUrl).toURI().toString()
                    )
                else
                    imageHolderView?.loadCircleImage(
                        messageChatView?.msgURL?.convertToThumnailURL(12, 12)
                    )
            }
        } else {
            imageHolderView?.loadCircleImage(
                if (messageChatView?.type == MessageType.VIDEO)
                    messageChatView?.msgThumbnailURL?.convertToThumnailURL()
                else
                    messageChatView?.msgURL?.convertToThumnailURL()
            )
        }
        if (isMediaUpload) {

            AppLogger.log(TAG, "Set Image url ${messageChatView?.getMediaUrl()} for message id:${messageChatView?.id}")

        } else {
            if (listOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE).contains(messageChatView?.mediaStatus)) {
                AppLogger.log(TAG, "Media need to download for message id:${messageChatView?.id}")
                messageAdapterListener?.needToDownload(messageChatView, true)
            }
        }

        // Forward reports a single click first, then asks the listener to forward.
        btnForward?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
            messageAdapterListener?.forward(messageChatView)
        }
        mediaProgressLayout?.setOnClickListener {
            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.instance.matrixManager?.session?.mediaCache?.cancelUpload(
                    AppController.instance.uploadList[messageChatView?.id?.toString()]?.first
                )
            } else {
                messageChatView?.id?.run {
                    AppLogger.log(
                        TAG,
                        "Cancel Media download"
                    )
                    WorkManager.getInstance(context).cancelUniqueWork(this.toString())
                }
            }

        }
        imageHolderView?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(messageChatView)
            true
        }
        retryUploadLayout?.setOnClickListener {
            retryUpload()
        }
        retryDownloadLayout?.setOnClickListener {
            retryDownload()
        }
        // Tapping the preview opens the full image or video. A local path is preferred: it is
        // parsed as stored on the download side and turned into a file: URI on the upload side.
        // Without one, the msgURL thumbnail URL is passed. Other types get only the
        // viewSingleClick call.
        imageHolderView?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(messageChatView)
            when (messageChatView?.type) {
                MessageType.IMAGE -> {
                    messageAdapterListener?.openImageByUrl(
                        if (
                            (!messageChatView?.msgLocalUrl.isNullOrEmpty())
                        ) {

                            if (!isMediaUpload) {
                                Uri.parse(messageChatView?.msgLocalUrl).toString()
                            } else {
                                File(messageChatView?.msgLocalUrl).toURI().toString()
                            }
                        } else {

                            messageChatView?.msgURL?.convertToThumnailURL()
                        }, messageChatView
                    )
                }
                MessageType.VIDEO -> {
                    messageAdapterListener?.openVideoByUrl(
                        if (
                            (!messageChatView?.msgLocalUrl.isNullOrEmpty()))
                            if (!isMediaUpload)
                                Uri.parse(messageChatView?.msgLocalUrl).toString()
                            else {
                                File(messageChatView?.msgLocalUrl).toURI().toString()
                            }
                        else {

                            messageChatView?.msgURL?.convertToThumnailURL()
                        },
                        messageChatView
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Hides the views of other message types, because a recycled holder keeps whatever its
     * previous bind showed. Several checks overlap, so a view can be hidden more than once, with
     * the same result.
     */
    private fun cleanViewHolder(type: MessageType?) {
        AppLogger.log(TAG, "cleanViewHolder(): current type $type")
        if (type != MessageType.LOCATION) {

            locationLayout?.hide()
        }
        // bind() calls this only for the types listed here, CONTACT and LOCATION, so this block
        // runs only for CONTACT and LOCATION messages.
        if (type != MessageType.IMAGE &&
            type != MessageType.VIDEO &&
            type != MessageType.AUDIO &&
            type != MessageType.DOCUMENT
        ) {
            AppLogger.log(TAG, "Clear $type View")
            imageHolderView?.hide()
            videoBtnPlay?.hide()
            mediaProgressLayout?.hide()
            mediaProgress?.hide()
            btnCancelMedia?.hide()
            retryUploadLayout?.hide()
            retryDownloadLayout?.hide()
            mediaProgressWait?.hide()
            layoutAudio?.hide()
            // For CONTACT and LOCATION, the holder also releases and drops its player and
            // playerView references, so a later audio bind must find the view and build a player again.
            playerView = null
            player?.release()
            player = null
            if (type != MessageType.LOCATION) locationLayout?.hide()
            btnForward?.hide()
        }
        // Only VIDEO keeps the play button.
        if (type != MessageType.VIDEO) {
            AppLogger.log(TAG, "Clear Video View")

            videoBtnPlay?.hide()
        }
        // Audio rows also hide the preview image and the forward button.
        if (type == MessageType.AUDIO) {
            AppLogger.log(TAG, "Clear Video View")

            imageHolderView?.hide()
            btnForward?.hide()

        }

        if (type != MessageType.AUDIO) {
            AppLogger.log(TAG, "Clear Audio View")

            layoutAudio?.hide()
        }

        if (type != MessageType.DOCUMENT) {
            AppLogger.log(TAG, "Clear Document View")
            documentDescription?.hide()
            layoutDocument?.hide()
        }


        // Documents hide the preview image; layoutAudio is already hidden by the AUDIO check
        // above.
        if (type == MessageType.DOCUMENT) {
            AppLogger.log(TAG, "Clear Document View")

            imageHolderView?.hide()
            layoutAudio?.hide()
        }
        if (type != MessageType.CONTACT) {
            AppLogger.log(TAG, "Clear Contact View")
            layoutContact?.hide()
        }
    }

    /**
     * Collects upload progress from the application-wide uploadList, keyed by the message id's
     * string form, taking values from the entry's second element. It runs on Main so it can set
     * views directly. With no id or no entry the job ends at once.
     */
    private fun bindUploadProgress(counterFail: Int = 1) {
        // Each call creates a new scope on Main; only the returned Job is kept, in progressJob.
        progressJob = CoroutineScope(Dispatchers.Main).launch {
            messageChatView?.id?.toString()?.let { messageId ->
                AppController.instance.uploadList[messageId]?.second?.asFlow()?.collect { progress ->
                    mediaProgress?.show()
                    // The first value swaps the waiting spinner for the determinate bar.
                    // ProgressBar clamps values outside its range.
                    mediaProgressWait?.hide()
                    mediaProgress?.progress = progress
                    AppLogger.log(
                        TAG,
                        "progress=$progress : coroutineContext $coroutineContext : Thread ${Thread.currentThread()}"
                    )
                }
            }
        }

    }

    /**
     * Hides the retry layout and shows the spinner at once, then writes the retry to the database
     * off the main thread. No view is touched after the launch.
     */
    private fun retryUpload() {
        retryUploadLayout?.hide()
        mediaProgressWait?.show()
        // The fresh IO scope is not tied to the holder, so bind does not cancel it and it finishes
        // even if the row is rebound.
        CoroutineScope(Dispatchers.IO).launch {

            messageChatView?.id?.run {
                // Media becomes UPLOADING and the message UNSENT before the UnSentEntity is added.
                // A null id skips all three writes, while the spinner stays shown.
                MessageRepo().updateMediaStatus(
                    this.toLong(),
                    MediaStatus.UPLOADING
                )
                MessageRepo().updateMessageStatus(
                    this.toLong(),
                    MessageStatus.UNSENT
                )

                UnSentRepo().addNewMessage(
                    UnSentEntity(
                        messageChatView?.id?.toLong()
                    )
                )


            }
        }

    }

    /**
     * Swaps the retry layout for the spinner and leaves the download itself to the listener.
     */
    private fun retryDownload() {
        retryDownloadLayout?.hide()
        mediaProgressWait?.show()
        messageAdapterListener?.requestToDownload(messageChatView)
    }

    /**
     * Same pattern as bindUploadProgress, but it reads downLoadList directly and runs only when
     * msgURL is set.
     */
    private fun bindDownloadProgress(counterFail: Int = 1) {
        progressJob = CoroutineScope(Dispatchers.Main).launch {
            messageChatView?.msgURL?.let { mediaUrl ->
                AppController.instance.downLoadList[messageChatView?.id?.toString() ?: ""]?.asFlow()
                    ?.collect { progress ->

                        mediaProgress?.show()
                        mediaProgressWait?.hide()
                        mediaProgress?.progress = progress
                        AppLogger.log(
                            TAG,
                            "downloadProgress=$progress : coroutineContext $coroutineContext : Thread ${Thread.currentThread()}"
                        )
                    }
            }
        }

    }

    /**
     * True only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted; if either
     * is denied the result is false.
     */
    private fun checkStoargePermissionGranted(): Boolean {
        return (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Runs inside contactJob on IO. For each number it compares the normalised form with the
     * user's stored number and asks UserRepo whether a matching account exists. Numbers are
     * checked one after another, so the wait grows with the card's size. The results then set the
     * click listeners and the button visibility on Main.
     */
    private suspend fun CoroutineScope.checkContactNumbers(
        numberExist: ArrayList<String>,
        numberNotExist: ArrayList<String>,
        contact: VCard
    ) {
        var isOurContact = false
        var iszeroNumberExistInOurApp = false
        // Each flag becomes true once any telephone number matches, while the two lists receive
        // every number. A card with no numbers
        // leaves both flags false, which shows the invite button.
        for (number in contact.telephoneNumbers.iterator()) {
            // isOurContact stays true once set: any number whose normalised form equals
            // PreferencesHelper.phoneNumber marks the card as the user's own.
            isOurContact = isOurContact || number.text.normaliseMobileNumberWithInternational(context) == PreferencesHelper.phoneNumber
            // A non-null result counts as a registered user. The raw, unnormalised text is what
            // goes into the lists.
            val numberExistInOurApp =
                UserRepo(NetworkService.makeIbraqService()).isUserExist(
                    number.text.normaliseMobileNumberWithInternational(context).toMatrixUser()
                ) != null
            if (numberExistInOurApp) {
                iszeroNumberExistInOurApp = true
                numberExist.add(number.text)
            } else {
                numberNotExist.add(number.text)
            }
        }

        // Listeners are attached before the visibility decision and receive the same list objects
        // filled above.
        withContext(Dispatchers.Main) {
            btnContactInvite?.setOnClickListener(ContactInviteListener(numberNotExist, contact))
            btnContactMessage?.setOnClickListener(ContactClickListener(numberExist, this@MessageBaseViewHolder, contact))
        }
        //the contact card holds the user's own number: hide all contact actions
        if (isOurContact) {
            // launch queues this on Main as a child without waiting, while the withContext calls
            // below wait; contactJob does not complete until the child has run.
            launch(Dispatchers.Main) {
                btnContactInvite?.let { it.hide() }
                btnAddContact?.let { it.hide() }
                btnContactMessage?.let { it.hide() }
                layoutContactDivider1?.let { it.hide() }
                layoutContactDivider2?.let { it.hide() }
            }
        } else {
            launch(Dispatchers.Main) {
                layoutContactDivider1?.let { it.show() }
                layoutContactDivider2?.let { it.show() }
            }
            // For example, a card with one registered and one unregistered number fills one entry
            // in each list, yet shows the message button and hides invite, because one registered
            // number is enough.
            if (iszeroNumberExistInOurApp) {
                withContext(Dispatchers.Main) {
                    btnContactInvite?.let { it.hide() }
                    btnContactMessage?.let { it.show() }
                    // In both branches, add-contact appears only on received cards.
                    if (!isSender) {
                        btnAddContact?.let { it.show() }
                    } else {
                        btnAddContact?.let { it.hide() }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    btnContactInvite?.let { it.show() }
                    btnContactMessage?.let { it.hide() }
                    if (!isSender) {
                        btnAddContact?.let { it.show() }
                    } else {
                        btnAddContact?.let { it.hide() }
                    }
                }

            }
        }
    }




    /**
     * An invite tap sends the unregistered numbers collected for this card, together with the
     * holder's message as it is at tap time.
     */
    private inner class ContactInviteListener(
        private val numberNotExist: ArrayList<String>,
        private val contact: VCard
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            messageAdapterListener?.InviteToOurApp(
                numberNotExist,
                messageChatView
            )
        }
    }

}
