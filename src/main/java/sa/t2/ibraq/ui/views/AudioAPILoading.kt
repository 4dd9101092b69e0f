/*
 * Plays a single audio message with ExoPlayer and drives the loading, retry and cancel layers for
 * that message's upload or download. The constructor inflates the layout and builds a player.
 * setViews must run before the message-aware setAudioURI, because that overload attaches listeners
 * to the views setViews stores. The player is released when the view leaves the window, and
 * rebuilt and re-prepared with the last media source when it returns, with playerReleased tracking
 * which state it is in. Retry taps start IO coroutines through MessageRepo, and cancel stops an
 * upload through MatrixRepo and WorkManager.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.work.WorkManager
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.monitorStatus
import sa.t2.ibraq.helper.systemSeconedTime

class AudioAPILoading : LinearLayout, View.OnClickListener {

    private lateinit var player: SimpleExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var btnPlay: AppCompatImageButton
    private lateinit var loadingLayer: FrameLayout
    private lateinit var retryLayer: LinearLayout
    private lateinit var retryLayerDownload: LinearLayout
    private lateinit var cancelUpload: AppCompatImageView
    private lateinit var progressBar: ProgressBar
    private var messagId: String = ""
    private var roomId: String = ""
    private var mediaSource: MediaSource? = null
    /**
     * Is true from detach until the next attach, so the player is never released twice and is
     * rebuilt only after a release.
     */
    private var playerReleased = false
    lateinit var mediaStatus: MediaStatus
    lateinit var roomType: RoomType
    var matrixRepo = MatrixRepo()

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.audio_api_loading_layout, this, true)
        playerView = view.findViewById(R.id.player)
        btnPlay = view.findViewById(R.id.exo_play)
        initAudioPlayer()
    }

    /**
     * A tap on loadingLayer calls cancel, which reads the lateinit mediaStatus. Until the message
     * overload of setAudioURI has run, that read throws UninitializedPropertyAccessException.
     */
    fun setViews(
        loadingLayer: FrameLayout, retryLayer: LinearLayout, retryLayerDownload: LinearLayout, cancelUpload: AppCompatImageView, progressBar: ProgressBar
    ) {
        this.loadingLayer = loadingLayer
        this.retryLayer = retryLayer
        this.cancelUpload = cancelUpload
        this.progressBar = progressBar
        this.retryLayerDownload = retryLayerDownload
        loadingLayer.setOnClickListener {
            cancel()
        }
    }

    /**
     * Runs from the constructor and again on each reattach after a release, creating a new player
     * each time and binding it to playerView.
     */
    private fun initAudioPlayer() {
        player = ExoPlayerFactory.newSimpleInstance(
            context, DefaultRenderersFactory(context), DefaultTrackSelector(), DefaultLoadControl()
        )
        playerView.setPlayer(player)
        player.setRepeatMode(Player.REPEAT_MODE_OFF)
        playerView.setKeepContentOnPlayerReset(true)
        playerView.setControllerHideOnTouch(false)
        // A timeout of 0 together with hide-on-touch off keeps the playback controls on screen all
        // the time.
        playerView.setControllerShowTimeoutMs(0)
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Only when playback is requested and the media is ready is the player handed to
                // AudioManager.play.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    AudioManager.play(player)
                }
                // On end the player rewinds to 0 and clears playWhenReady, so it sits paused at
                // the start and a new play tap plays it from the beginning.
                if (playbackState == Player.STATE_ENDED) {
                    player.seekTo(0)
                    player.playWhenReady = false
                }
            }
        })
    }

    /**
     * This overload does no status tracking and does not touch the views from setViews, so it
     * works without setViews having been called.
     */
    fun setAudioURI(audioUri: Uri, playWhenReady: Boolean = false, roomType: RoomType) {
        this.roomType = roomType
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "Ibrag"))
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(audioUri)
        player.prepare(videoSource)
        // The source is kept so that onAttachedToWindow can prepare a rebuilt player with it.
        mediaSource = videoSource
        player.playWhenReady = playWhenReady
    }

    fun setAudioURI(messagId: String, roomId: String, mediaStatus: MediaStatus, audioUri: Uri, thumnailUrl: String, roomType: RoomType) {
        this.roomType = roomType
        // Upload statuses choose retryLayer, which resends the message, and every other status
        // chooses retryLayerDownload. For example, DOWNLOADING_FAIL selects the download retry
        // view.
        var isUploading = arrayOf(
            MediaStatus.UPLOADING, MediaStatus.UPLOADED, MediaStatus.UPLOADING_FAIL
        ).contains(mediaStatus)

        this.mediaStatus = mediaStatus
        this.messagId = messagId
        this.roomId = roomId

        retryLayerDownload.setOnClickListener(this)
        retryLayer.setOnClickListener(this)
        cancelUpload.setOnClickListener(this)

        var retryView = if (isUploading) retryLayer else retryLayerDownload

        // monitorStatus gets the message id, the status, the chosen retry view, the loading layer
        // and the progress bar, with an empty callback.
        this.monitorStatus(messagId, mediaStatus, retryView, loadingLayer, progressBar) {

        }

        val dataSourceFactory = DefaultDataSourceFactory(
            context, Util.getUserAgent(context, systemSeconedTime().toString())
        )
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(audioUri)
        player.prepare(videoSource)
        mediaSource = videoSource
        // Message audio always starts paused, whatever the message status is.
        player.playWhenReady = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retryLayer -> {
                // Reloads the message by numeric id and resends it, with the broadcast flag true
                // only for BROADCAST rooms. The scope is not tied to the view, so the work
                // continues after the view detaches.
                CoroutineScope(Dispatchers.IO).launch {
                    val msgRepo = MessageRepo()
                    var msg = msgRepo.getSingleMessage(messagId.toLong())
                    msgRepo.sendRetryMessage(msg!!, roomType == RoomType.BROADCAST)
                }
            }
            R.id.retryLayerDownload -> {
                CoroutineScope(Dispatchers.IO).launch {
                    val msgRepo = MessageRepo()
                    // A download retry only sets the stored status back to DOWNLOADING.
                    msgRepo.updateMediaStatus(messagId.toLong(), MediaStatus.DOWNLOADING)
                }
            }
            R.id.cancelUpload -> {
                cancel()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching after a release builds a fresh player and prepares it with the stored
        // source, if a URI was ever set.
        if (playerReleased) {
            playerReleased = false
            initAudioPlayer()
            mediaSource?.let { player.prepare(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!playerReleased) {
            playerReleased = true
            player.release()
        }
    }

    fun cancel() {
        var downloadStatuses = arrayOf(
            MediaStatus.DOWNLOADING, MediaStatus.DOWNLOADED, MediaStatus.DOWNALODING_FAIL
        )
        // Download statuses take no action here. For any other status the upload is cancelled in
        // MatrixRepo, and all WorkManager work tagged with the message id is cancelled.
        if (downloadStatuses.contains(mediaStatus)) {

        } else {
            matrixRepo.cancelUploading(messagId)
            WorkManager.getInstance(AppController.instance).cancelAllWorkByTag(messagId)
        }
    }
}
