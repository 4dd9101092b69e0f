/*
 * Binds a received voice message into a chat row, both inside the list adapter and in a standalone
 * LinearLayout host, and plays the message's local file through an ExoPlayer instance. bind() must
 * run first: it stores the message, room type and flags, finds the controls inside the player's
 * controller view, and then styles the bubble, fills in sender data, sets margins and highlight,
 * and calls bindAudio. bindAudio picks one of the wait, progress, done or retry layouts from the
 * media status, builds a new player, and wires the cancel, retry and click handlers. The
 * overridden progress and retry hooks later switch between the same layouts on the main thread.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.reciever

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageSoundViewHolderReceiverBinding
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.convertToFileSizeStr
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

class MessageSoundViewHolderReceiver(var viewBinding: MessageSoundViewHolderReceiverBinding, messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?): MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener){
    /**
     * Set by bind(); reading it or roomType before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var msgObject: MessageChatView
    private lateinit var roomType: RoomType
    /**
     * Picks both the bubble drawable in setupMessageWay and the top margin in handleMarginBubbles.
     */
    private var isLastBubbleSame = false
    private val TAG = "MessageVideoViewHolderReceiver:"

    /**
     * The player is owned by this holder: bindAudio releases the previous instance before creating
     * the next one.
     */
    private var playerView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Tells handleMarginBubbles which LayoutParams type to cast to.
     */
    private var isOutSideAdapter = false
    /**
     * @param isLastBubbleSame
     * true = this record have same record from same sender before it
     * false = that first message send from this sender
     */
    fun bind(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false
    ){
        // These fields are set before any helper runs because every helper below reads them.
        this@MessageSoundViewHolderReceiver.isOutSideAdapter = isOutSideAdapter
        this@MessageSoundViewHolderReceiver.roomType = roomType
        msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        // originalMsg is the copy read by the download request, the retry click and the cancel
        // click in bindAudio.
        originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted

        // Controls are looked up again on every bind, inside the PlayerControlView with id
        // exo_controller, so the fields always point at this row's current views.
        layoutProgressAudioReceiver = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.layoutProgressAudioSender)
        retryLayoutAudioReceiver = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.retryLayoutAudioSender)
        progressAudioReceiver = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.progressAudioSender)
        progressWaitAudioReceiver = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.progressWaitAudioSender)
        btnCancelAudioReceiver = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.btnCancelAudioSender)
         imgViewRetryAudioReceiver = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.imgViewRetryAudioSender)
        txtViewTime = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.txtViewTimeAudio)
        imgViewStarred = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.imgViewStaredAudio)
        imgViewStatus = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.imgViewStatusAudio)
        btnPlay = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.exo_play)
        txtViewDuration = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.exo_duration)
        txtViewPosition = viewBinding.audioPlayerReceiver.findViewById<PlayerControlView>(R.id.exo_controller).findViewById(
            R.id.exo_position)
        // The size label is searched on the player view itself rather than inside the controller.
        txtViewSize = viewBinding.audioPlayerReceiver.findViewById(
            R.id.exo_size)
        playerView = viewBinding.audioPlayerReceiver
        // The order matters: bubble and sender data come first, and bindAudio last, once every
        // view field has been filled.
        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        bindAudio()
        // status is asserted non-null. A message below READ is reported to the listener, and a
        // null eventId or createdBy is passed as an empty string.
        if (messageChatView.status!!.code < MessageStatus.READ.code) {
            messageAdapterListener?.MarkMessageRead(messageChatView.eventId?:"",messageChatView.createdBy?:"")
        }
    }

    private fun bindAudio() {
         // True for the four upload-side states; it decides both whether a download is requested
         // and whether the cancel click stops an upload or a download.
         val isMediaUpload = listOf(
            MediaStatus.UPLOADED,
            MediaStatus.UPLOADING,
            MediaStatus.UPLOADING_FAIL,
            MediaStatus.UPLOAD_NONE
        ).contains(msgObject.mediaStatus)
        // Statuses with no branch, such as DOWNLOAD_NONE, leave the layouts exactly as the
        // previous bind set them.
        when(msgObject.mediaStatus) {
            MediaStatus.UPLOADING -> {
                showUploadingView()
                bindUploadProgress()
            }
            MediaStatus.DOWNLOADING -> {
                showDownloadingView()
                bindDownloadProgress()
            }
            MediaStatus.UPLOADED,
            MediaStatus.DOWNLOADED -> showDoneMediaProgress()
            MediaStatus.UPLOADING_FAIL -> uploadCanceledView()
            MediaStatus.DOWNALODING_FAIL,
            MediaStatus.DOWNLOAD_CANCEL -> downloadCanceledView()
            MediaStatus.UPLOAD_NONE -> showWaitView()
            else->{}
        }
        // The size comes from the JSON body; a missing body, a missing size or a size of 0 skips
        // the update, so the label keeps its earlier text.
        var size = MessageFileInfo.getFromJson(msgObject.body)?.size?:0f
        if (size != 0f)
            txtViewSize?.text = size.convertToFileSizeStr()

        // Only download-side messages that failed or never started are queued automatically;
        // DOWNLOAD_CANCEL is left for the retry click.
        if (!isMediaUpload)
            if (listOf(MediaStatus.DOWNALODING_FAIL,MediaStatus.DOWNLOAD_NONE).contains(originalMsg?.mediaStatus)) {
                messageAdapterListener?.needToDownload(
                    originalMsg,
                    true
                )
            }

        // A retry tap restarts an upload after UPLOADING_FAIL, or a download after a failure or
        // cancel; in any other state it does nothing.
        retryLayoutAudioReceiver?.setOnClickListener {
            if (originalMsg?.mediaStatus == MediaStatus.UPLOADING_FAIL) {
                retryUpload()
            }
            else if (listOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_CANCEL).contains(originalMsg?.mediaStatus)) {
                retryDownload()
            }
         }
        viewBinding.imgProfileAudioReceiver.loadCircleImage(msgObject.senderAvatartUrl?.convertToThumnailURL())
        // A new player is created and attached to the view on each bind, after the previous one
        // is released.
        player?.release()
        player = ExoPlayerFactory.newSimpleInstance(context, DefaultRenderersFactory(context),
                DefaultTrackSelector(), DefaultLoadControl())
        playerView?.player = player
        player?.repeatMode = Player.REPEAT_MODE_OFF
        // Keeps the last content on reset and keeps the controller on screen permanently, because
        // a timeout of 0 disables auto-hide and touches no longer toggle it.
        playerView?.setKeepContentOnPlayerReset(true)
        playerView?.controllerHideOnTouch = false
        playerView?.controllerShowTimeoutMs = 0
        // When playback is ready and requested, the player is handed to AudioManager and the
        // elapsed position replaces the total duration. At the end the player rewinds to 0 and
        // pauses, so the next tap starts from the beginning.
        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    player?.let {
                        AudioManager.play(it)
                        txtViewDuration?.hide()
                        txtViewPosition?.show()
                    }
                }

                if (playbackState == Player.STATE_ENDED) {
                    player?.seekTo(0)
                    player?.playWhenReady = false
                    txtViewDuration?.show()
                    txtViewPosition?.hide()
                }
            }
        })
        // The user-agent string is built from systemSeconedTime().
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, systemSeconedTime().toString()))
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
            Uri.parse(msgObject.msgLocalUrl))
        // prepare loads the local file, but playWhenReady is false, so nothing plays until the
        // controller's play button is pressed.
        player?.prepare(audioSource)
        player?.playWhenReady = false
        // While an upload is in progress, the cancel tap passes the first element of the
        // uploadList entry, keyed by the message id as a string, to the media cache's
        // cancelUpload. Otherwise a download is cancelled, but only when the message has an id.
        layoutProgressAudioReceiver?.setOnClickListener {
            AppLogger.log(TAG,"Cancel Media clicked")
            if (isMediaUpload) {
                AppController.instance.matrixManager?.session?.getMediaCache()?.cancelUpload(
                    AppController.instance.uploadList[originalMsg?.id?.toString()]?.first
                )
            } else
                originalMsg?.id?.let {
                    AppLogger.log(TAG,"Cancel Media download")
                    this@MessageSoundViewHolderReceiver.cancelDownload()
                }
        }
        // Both the outer view and the inner layout get the same handlers so that a tap anywhere on
        // the bubble reaches the listener. Returning true consumes the long press so it does not
        // also fire a click.
        viewBinding.parentViewAudioReceiver.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            true
        }
        viewBinding.parentLayoutAudioReceiver.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            true
        }
        viewBinding.parentViewAudioReceiver.setOnClickListener {
            messageAdapterListener?.viewSingleClick(msgObject)
        }
        viewBinding.parentLayoutAudioReceiver.setOnClickListener {
            messageAdapterListener?.viewSingleClick(msgObject)
        }
     }

    /**
     * Shows the indeterminate wait spinner with a cancel button, and hides the determinate bar,
     * retry and play.
     */
    private fun showWaitView() {
        layoutProgressAudioReceiver?.show()
        progressWaitAudioReceiver?.show()
        progressAudioReceiver?.hide()
        btnCancelAudioReceiver?.show()
        retryLayoutAudioReceiver?.hide()
        btnPlay?.hide()
    }

    /**
     * Touches only three views, so the progress bars and retry layout keep whatever visibility
     * they already had.
     */
    private fun showUploadingView(){
        layoutProgressAudioReceiver?.show()
        btnCancelAudioReceiver?.show()
        btnPlay?.hide()
    }
    private fun showDownloadingView(){
        layoutProgressAudioReceiver?.show()
        progressAudioReceiver?.show()
        progressWaitAudioReceiver?.hide()
        btnCancelAudioReceiver?.show()
        retryLayoutAudioReceiver?.hide()
        btnPlay?.hide()
    }
    /**
     * The finished state: play is visible, the size label is hidden, and all progress, cancel and
     * retry views are gone.
     */
    private fun showDoneMediaProgress(){
        layoutProgressAudioReceiver?.hide()
        retryLayoutAudioReceiver?.hide()
        txtViewSize?.hide()
        txtViewPosition?.show()

        btnCancelAudioReceiver?.hide()
        progressWaitAudioReceiver?.hide()
        progressAudioReceiver?.hide()
        btnPlay?.show()

    }

    /**
     * Hops to the main thread through a fresh scope on each call. Example: progress 0 shows the
     * wait spinner, while progress 40 shows the downloading layout with the bar at 40.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) showWaitView() else{
                showDownloadingView()
                progressAudioReceiver?.progress = progress
            }
        }
     }

    /**
     * Upload progress reuses the downloading layout, so the same determinate bar shows upload
     * percentage.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) showWaitView()
            else {
                showDownloadingView()
                progressAudioReceiver?.progress = progress
            }
        }
     }

    /**
     * Both retry hooks only switch layouts on the main thread; the progress values arrive later
     * through the update methods.
     */
    override fun retryUploadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showUploadingView()
        }
    }
    override fun retryDownloadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showDownloadingView()
        }
    }

    /**
     * The two canceled views differ only in the retry icon: upload here, download below.
     */
    private fun uploadCanceledView(){
        layoutProgressAudioReceiver?.hide()
        retryLayoutAudioReceiver?.show()
        txtViewSize?.show()
        txtViewDuration?.hide()
        txtViewPosition?.hide()
        imgViewRetryAudioReceiver?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upload))
    }
    private fun downloadCanceledView(){
        layoutProgressAudioReceiver?.hide()
        retryLayoutAudioReceiver?.show()
        txtViewSize?.show()
        txtViewDuration?.hide()
        txtViewPosition?.hide()
        imgViewRetryAudioReceiver?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download))
    }

    /**
     * The highlight is drawn as a foreground colour over the layout, so the bubble background set
     * in setupMessageWay stays intact.
     */
    override fun handleHighLightSelection(isSelect: Boolean){
        viewBinding.parentLayoutAudioReceiver.foreground = if (isSelect)
            ColorDrawable(ContextCompat.getColor(context, R.color.colorCellSelect))
        else
            ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
    }

    /**
     * Resolved from the parent view on every access instead of being cached.
     */
    private val context: Context
        get() {
            return viewBinding.parentViewAudioReceiver.context
        }

    private var layoutAudio: LinearLayout? = null
    private var imgViewStatus: ImageView? = null
    private var imgViewStarred: ImageView? = null
    private var txtViewSize: TextView? = null
    private var txtViewTime: AppCompatTextView? = null
    private var txtViewPosition: TextView? = null
    private var txtViewDuration: TextView? = null
    private var layoutProgressAudioReceiver: FrameLayout? = null
    private var progressAudioReceiver: ProgressBar? = null
    private var progressWaitAudioReceiver: ProgressBar? = null
    private var btnCancelAudioReceiver: AppCompatImageView? = null
    private var btnPlay: AppCompatImageButton? = null
    private var retryLayoutAudioReceiver: LinearLayout? = null
    private var imgViewRetryAudioReceiver: AppCompatImageView? = null
    private var viewHolderHighlighted = false
    /**
     * A follow-up message from the same sender gets the "same" bubble drawable; the first message
     * in a run gets the full bubble.
     */
    override fun setupMessageWay(){
        viewBinding.parentViewAudioReceiver?.background = ContextCompat.getDrawable(context, if (isLastBubbleSame) R.drawable.bubble_reciever_same else R.drawable.bubble_reciever)
    }
    override fun setupPrimaryData(){
        // In group rooms the sender line is shown, and it is filled in here only when the message
        // has no local name.
        if (roomType == RoomType.GROUP) {
            viewBinding.txtViewAudioNickNameReceiver.show()
            if (msgObject.localName.isNullOrEmpty()) {
                // In groups with no local name, the mobile number from senderName is shown,
                // followed by the nickname in dark text. A null value in either shows as empty.
                viewBinding.txtViewAudioNickNameReceiver.text = span {
                    +(msgObject.senderName?.getMobileNumber() ?: "")
                    foregroundColor(ContextCompat.getColor(context, R.color.text_color_dark)) {
                        text(msgObject.senderNickname ?: "")
                    }
                }.build()
            }
        }
        // The delivery status icon is always hidden for received audio; star and forward markers
        // follow the message's flags, and null counts as false.
        txtViewTime?.text = msgObject.createdDate.getLastSeenInTime()
        imgViewStatus?.hide()
        if (msgObject.isStared == true) imgViewStarred?.show()
        else imgViewStarred?.hide()
        if (msgObject.isForward == true) viewBinding.layoutForwardAudioReceiver.show()
        else viewBinding.layoutForwardAudioReceiver.hide()
    }

    override fun handleMarginBubbles() {
        // setMargins takes pixels, so a follow-up bubble sits 5 px below the previous one and a
        // new sender's bubble sits 15 px below it. Left, right and bottom margins are kept as they
        // were.
        val topMargin = if (isLastBubbleSame) 5 else 15
        // The cast must match the real parent; a row inflated outside the adapter needs
        // LinearLayout params, and a mismatch throws ClassCastException.
        val params = if (isOutSideAdapter) {
               itemView.layoutParams as LinearLayout.LayoutParams
          }else itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
        itemView.layoutParams = params
    }
 }
