/*
 * Shows an outgoing audio message in a chat bubble and plays it. bind stores the message and
 * layout flags, finds the custom controls nested inside the player's controller view, and styles
 * the bubble. It then calls bindAudio, which picks an overlay from the media status and builds an
 * ExoPlayer over the local file. The overlay helpers all toggle one shared set of views: the
 * progress frame, the wait spinner, the progress bar, the cancel button, the retry row and the
 * play button. Progress and retry callbacks post to the main thread before touching those views,
 * and bind must run before any other member reads the lateinit fields.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.sender

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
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
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageSoundViewHolderBinding
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * Each instance owns its own player, and every call to bind replaces that player with a fresh one.
 */
class MessageSoundViewHolderSender(
        var viewBinding: MessageSoundViewHolderBinding,
        messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?
) : MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener) {

    /**
     * Prefix for the AppLogger lines written when the cancel overlay is tapped.
     */
    private val TAG = "MessageVideoViewHolderSender:"

    /**
     * Taken from the bubble's parent view on each read, and used for drawables, colors and
     * building the player.
     */
    private val context: Context
        get() = viewBinding.parentViewAudioSender.context

    /**
     * These references are filled on every bind by id lookups inside the player controller. Every
     * use is null-safe, so a view missing from that layout is just skipped rather than crashing.
     */
    private var imgViewStarred: ImageView? = null
    private var imgViewStatus: ImageView? = null
    private var layoutAudio: LinearLayout? = null
    private var retryLayoutAudioSender: LinearLayout? = null
    private var layoutProgressAudioSender: FrameLayout? = null
    private var txtViewTime: AppCompatTextView? = null
    private var txtViewPosition: TextView? = null
    private var txtViewDuration: TextView? = null
    private var btnPlay: AppCompatImageButton? = null
    private var btnCancelAudioSender: AppCompatImageView? = null
    private var imgViewRetryAudioSender: AppCompatImageView? = null
    private var progressAudioSender: ProgressBar? = null
    private var progressWaitAudioSender: ProgressBar? = null

    /**
     * Accessing this before the first bind throws UninitializedPropertyAccessException, and
     * setupPrimaryData and bindAudio both read it.
     */
    private lateinit var msgObject: MessageChatView
    private lateinit var roomType: RoomType
    /**
     * True when this bubble continues a run from the same sender; it selects the bubble drawable
     * and the smaller top margin.
     */
    private var isLastBubbleSame: Boolean = false
    private var viewHolderHighlighted: Boolean = false
    /**
     * Set when the holder is used in a plain LinearLayout instead of the RecyclerView, so
     * handleMarginBubbles casts to the matching LayoutParams.
     */
    private var isOutSideAdapter: Boolean = false

    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null

    /**
     * The fields are assigned first because setupMessageWay, setupPrimaryData and
     * handleMarginBubbles read them. bindAudio runs last because it tears down and rebuilds the
     * player.
     */
    fun bind(messageChatView: MessageChatView,
             isLastBubbleSame: Boolean,
             roomType: RoomType,
             viewHolderHighlighted: Boolean,
             isOutSideAdapter: Boolean = false) {

        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType
        msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        // The inherited originalMsg points to the same object as msgObject, and the retry, cancel
        // and auto-download logic read it instead of msgObject.
        originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted
        // The controls live in the PlayerControlView's own layout, not in the binding, so each one
        // is found through exo_controller on every bind.
        layoutProgressAudioSender = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<FrameLayout>(R.id.layoutProgressAudioSender)
        retryLayoutAudioSender = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<LinearLayout>(R.id.retryLayoutAudioSender)
        progressAudioSender = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<ProgressBar>(R.id.progressAudioSender)
        progressWaitAudioSender = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<ProgressBar>(R.id.progressWaitAudioSender)
        btnCancelAudioSender = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<AppCompatImageView>(R.id.btnCancelAudioSender)
        imgViewRetryAudioSender = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<AppCompatImageView>(R.id.imgViewRetryAudioSender)
        txtViewTime = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<AppCompatTextView>(R.id.txtViewTimeAudio)
        imgViewStarred = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<ImageView>(R.id.imgViewStaredAudio)
        imgViewStatus = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<ImageView>(R.id.imgViewStatusAudio)
        btnPlay = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<AppCompatImageButton>(R.id.exo_play)
        txtViewDuration = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<TextView>(R.id.exo_duration)
        txtViewPosition = viewBinding.audioPlayerSender.findViewById<PlayerControlView>(R.id.exo_controller).findViewById<TextView>(R.id.exo_position)
        playerView = viewBinding.audioPlayerSender

        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)

        bindAudio()
    }

    private fun bindAudio() {
        // Upload-side statuses decide two things: the cancel tap cancels an upload instead of a
        // download, and the automatic download request below is skipped.
        val isMediaUpload = msgObject.mediaStatus in arrayOf(MediaStatus.UPLOADED, MediaStatus.UPLOADING, MediaStatus.UPLOADING_FAIL, MediaStatus.UPLOAD_NONE)

        // Statuses without a branch, such as DOWNLOAD_NONE, fall into the empty else and leave the
        // overlay as the previous bind of this recycled view left it.
        when (msgObject.mediaStatus) {
            MediaStatus.UPLOADING -> {
                showUploadingView()
                bindUploadProgress()
            }
            MediaStatus.DOWNLOADING -> {
                showDownloadingView()
                bindDownloadProgress()
            }
            MediaStatus.UPLOADED, MediaStatus.DOWNLOADED -> {
                showDoneMediaProgress()
            }
            MediaStatus.UPLOADING_FAIL -> {
                uploadCanceledView()
            }
            MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_CANCEL -> {
                downloadCanceledView()
            }
            MediaStatus.UPLOAD_NONE -> {
                showWaitView()
            }
            else -> {
            }
        }

        // A failed or never-started download is requested again on every bind. For example,
        // DOWNLOAD_NONE calls needToDownload(originalMsg, true), while DOWNLOAD_CANCEL waits for a
        // retry tap.
        if (!isMediaUpload && originalMsg?.mediaStatus in arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE)) {
            messageAdapterListener?.needToDownload(originalMsg, true)
        }

        // The status is read at tap time, so the same row retries an upload or a download
        // depending on where the message stands when tapped.
        retryLayoutAudioSender?.setOnClickListener {
            if (originalMsg?.mediaStatus == MediaStatus.UPLOADING_FAIL) {
                retryUpload()
            } else if (originalMsg?.mediaStatus in arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_CANCEL)) {
                retryDownload()
            }
        }

        viewBinding.imgProfileAudioSender.loadCircleImage(msgObject.senderAvatartUrl?.convertToThumnailURL())

        // Each bind releases the previous player, then builds a fresh one and attaches it to
        // playerView in place of the one the view held before.
        player?.release()
        player = ExoPlayerFactory.newSimpleInstance(context,
                DefaultRenderersFactory(context),
                DefaultTrackSelector(),
                DefaultLoadControl()
        )

        // The controller is never hidden and has no timeout, because the play button, time, status
        // and star icons all sit inside it.
        playerView?.player = player
        player?.repeatMode = Player.REPEAT_MODE_OFF
        playerView?.setKeepContentOnPlayerReset(true)
        playerView?.controllerHideOnTouch = false
        playerView?.controllerShowTimeoutMs = 0
        // When playback really starts, the player is handed to AudioManager and the elapsed
        // position replaces the total duration. When it ends, it rewinds to 0 and pauses, so the
        // next tap plays from the start, and the duration text comes back.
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

                    txtViewDuration?.let {
                        it.show()
                    }

                    txtViewPosition?.let {
                        it.hide()
                    }
                }
            }
        })
        // The user-agent argument is built from systemSeconedTime() rather than an app name.
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, systemSeconedTime().toString()))

        var audioUri: Uri? = null

        if (Uri.parse(msgObject.msgLocalUrl).scheme?.contains("content") == true) {
            audioUri = Uri.parse(msgObject.msgLocalUrl)
        } else {
            audioUri =
                    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(Uri.parse(msgObject.msgLocalUrl).path))
        }
        // This is the MediaSource representing the media to be played.
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(audioUri)

        // The player is prepared paused, and playback only begins when exo_play sets
        // playWhenReady.
        player?.prepare(audioSource);
        player?.playWhenReady = false

        // For an upload, the first element of the uploadList entry keyed by the message id string
        // is passed to the session's media cache cancelUpload. For a download, cancelDownload runs
        // only when originalMsg and its id are non-null.
        layoutProgressAudioSender?.setOnClickListener {

            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.getInstance().matrixManager?.session?.mediaCache?.cancelUpload(AppController.getInstance().uploadList[originalMsg?.id?.toString()]?.first)
            } else {
                originalMsg?.let {
                    originalMsg?.id?.let {
                        AppLogger.log(TAG, "Cancel Media download")
                        cancelDownload()
                    }
                }
            }
        }

        // Returning true consumes the long press, so no single click fires after it; both parent
        // views report the same msgObject.
        viewBinding.parentViewAudioSender.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            true
        }

        viewBinding.parentLayoutAudioSender.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            true
        }

        viewBinding.parentViewAudioSender.setOnClickListener {
            messageAdapterListener?.viewSingleClick(msgObject)
        }
        viewBinding.parentLayoutAudioSender.setOnClickListener {
            messageAdapterListener?.viewSingleClick(msgObject)
        }
    }

    /**
     * Used for UPLOAD_NONE and for progress 0: it shows the wait spinner in place of the numbered
     * bar, keeps cancel available and hides play.
     */
    private fun showWaitView() {
        layoutProgressAudioSender?.show()
        progressWaitAudioSender?.show()
        progressAudioSender?.hide()
        btnCancelAudioSender?.show()
        retryLayoutAudioSender?.hide()
        btnPlay?.hide()
    }

    /**
     * This state leaves both progress bars as they were, so their visibility comes from whichever
     * state came before.
     */
    private fun showUploadingView() {
        layoutProgressAudioSender?.show()
        btnCancelAudioSender?.show()
        retryLayoutAudioSender?.hide()
        btnPlay?.hide()
    }

    private fun showDownloadingView() {
        layoutProgressAudioSender?.show()
        progressAudioSender?.show()
        progressWaitAudioSender?.hide()
        btnCancelAudioSender?.show()
        retryLayoutAudioSender?.hide()
        btnPlay?.hide()
    }

    /**
     * This is the only overlay state that shows the play button.
     */
    private fun showDoneMediaProgress() {
        layoutProgressAudioSender?.hide()
        retryLayoutAudioSender?.hide()
        btnCancelAudioSender?.hide()
        progressWaitAudioSender?.hide()
        progressAudioSender?.hide()
        btnPlay?.show()
    }

    /**
     * Posting to the main dispatcher makes the view changes run on the main thread whichever
     * thread calls this. For example, 0 shows the wait view, and 40 shows the bar at 40.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                progressAudioSender?.progress = progress
            }
        }
    }

    /**
     * Uploads use the same mapping as downloads, including the downloading layout for non-zero
     * values.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                progressAudioSender?.progress = progress
            }
        }
    }

    /**
     * Switches the overlay back to the uploading state after a retry.
     */
    override fun retryUploadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showUploadingView()
        }
    }

    /**
     * Switches the overlay back to the downloading state after a retry.
     */
    override fun retryDownloadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showDownloadingView()
        }
    }

    /**
     * The two canceled views differ only in the icon; the retry row's click handler picks the
     * action from the status.
     */
    private fun uploadCanceledView() {
        layoutProgressAudioSender?.hide()
        retryLayoutAudioSender?.show()
        imgViewRetryAudioSender?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upload))
    }

    private fun downloadCanceledView() {
        layoutProgressAudioSender?.hide()
        retryLayoutAudioSender?.show()
        imgViewRetryAudioSender?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download))
    }

    /**
     * Both branches set a foreground, so a recycled holder loses an old highlight when it is bound
     * unselected.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        viewBinding.parentLayoutAudioSender.setForeground(if (isSelect) ColorDrawable(ContextCompat.getColor(context, R.color.colorCellSelect)) else ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
    }

    /**
     * Continuation bubbles get the same-sender drawable, and the first bubble of a run gets the
     * full one.
     */
    override fun setupMessageWay() {
        viewBinding.parentViewAudioSender?.setBackground(ContextCompat.getDrawable(context, if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender))
    }

    override fun setupPrimaryData() {
        txtViewTime?.text = msgObject.createdDate.getLastSeenInTime()
        // Broadcast rooms hide the delivery icon. Elsewhere, any status other than SENT, READ or
        // DELIVERED shows the unsent icon.
        if (roomType != RoomType.BROADCAST) {
            when (msgObject.status) {
                MessageStatus.SENT -> {
                    imgViewStatus?.setImageResource(R.drawable.ic_sent)
                }
                MessageStatus.READ -> {
                    imgViewStatus?.setImageResource(R.drawable.ic_read)
                }
                MessageStatus.DELIVERED -> {
                    imgViewStatus?.setImageResource(R.drawable.ic_delivered)
                }
                else -> {
                    imgViewStatus?.setImageResource(R.drawable.ic_unsent)
                }
            }
        } else {
            imgViewStatus?.hide()
        }

        if (msgObject?.isStared == true) {
            imgViewStarred?.show()
        } else {
            imgViewStarred?.hide()
        }

        if (msgObject.isForward == true) {
            viewBinding.layoutForwardAudioSender.show()
        } else {
            viewBinding.layoutForwardAudioSender.hide()
        }

        // The retry button carries the message id, and a null id throws NullPointerException
        // during bind.
        viewBinding.retryButton?.apply {
            this.messageId = msgObject.id?.toLong() ?: throw NullPointerException()
        }

        // The retry button is shown only when sending failed.
        if (msgObject.status == MessageStatus.FAIL_SEND) {
            viewBinding.retryButton?.show()
        } else {
            viewBinding.retryButton?.hide()
        }
    }

    /**
     * Only the top margin changes: 5 for a continuation bubble, 15 otherwise, passed to setMargins
     * as raw pixels. The cast must match the host, or it throws ClassCastException.
     */
    override fun handleMarginBubbles() {
        val smallMargins = 5
        val bigMargin = 15

        val marginInPixel = if (isLastBubbleSame) smallMargins else bigMargin

        val params: ViewGroup.MarginLayoutParams = if (isOutSideAdapter) {
            this.itemView.layoutParams as LinearLayout.LayoutParams
        } else {
            this.itemView.layoutParams as RecyclerView.LayoutParams
        }

        params.setMargins(params.leftMargin, marginInPixel, params.rightMargin, params.bottomMargin)
        this.itemView.layoutParams = params
    }
}
