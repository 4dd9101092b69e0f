/*
 * A chat bubble view for a video message that shows its thumbnail plus loading, retry and play
 * controls. setURI must run before any tap is handled, since it sets the lateinit status and room
 * type and the message and room ids that onClick reads. setURI loads the image and passes the
 * loading layer, progress view and one of two retry layouts to monitorStatus, whose completion
 * callback reveals the play button. Taps are routed by view id: they retry a send, request a
 * download again, cancel an upload, or open the video full screen.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.work.WorkInfo
import androidx.work.WorkManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.monitorStatus
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.video.FullScreenVideoActivity

class VideoViewAPILoading : LinearLayout, View.OnClickListener {

    /**
     * Read by the cancel branch of onClick, so a tap there before setURI throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaStatus: MediaStatus
    lateinit var roomType: RoomType
    var listener: VideoViewListener? = null
    private var imageLink = ""
    private var monitorId = ""
    /**
     * Parsed with toLong in the retry branches, so it must hold a numeric id; the empty default
     * throws NumberFormatException.
     */
    private var messagId = ""
    private var roomId = ""
    var matrixRepo: MatrixRepo =  MatrixRepo()

    /**
     * Callbacks for the host list, used for long presses and for taps made while the message edit
     * bar is showing.
     */
    interface VideoViewListener {
        fun onLongPress()
        fun onSinglePress()
    }


    private var lastWorker: WorkInfo? = null

    private lateinit var image: ImageView
    private lateinit var play: ImageView
    private lateinit var loadingLayer: LinearLayout
    private lateinit var cancelUpload: AppCompatImageView
    private lateinit var retryLayer: LinearLayout
    private lateinit var frameLayout: FrameLayout
    private lateinit var retryLayoutDownloadr: LinearLayout

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)


    init {
        LayoutInflater.from(context).inflate(R.layout.video_api_loading_layout, this, true)
        image = findViewById(R.id.img)
        play = findViewById(R.id.btnPlay)
        loadingLayer = findViewById(R.id.loadingBar)
        cancelUpload = findViewById(R.id.cancel)
        retryLayer = findViewById(R.id.retry)
        frameLayout = findViewById(R.id.parentView)
        retryLayoutDownloadr = findViewById(R.id.retryDownload)



        image.setOnClickListener(this)
        play.setOnClickListener(this)
        loadingLayer.setOnClickListener(this)
        cancelUpload.setOnClickListener(this)
        retryLayer.setOnClickListener(this)
        retryLayoutDownloadr.setOnClickListener(this)

        // Returning true consumes the long press, so it is marked as handled.
        image.setOnLongClickListener {
            listener?.onLongPress()
            true
        }
        // Replaces the listener set above, so taps on the image never reach onClick and only
        // forward a single press while the edit bar is showing.
        image.setOnClickListener {
            if (MessageListActivity.isMessageEditBarAppear)
                listener?.onSinglePress()
        }

    }

    fun setURI(
        messagId: String,
        roomId: String,
        mediaStatus: MediaStatus,
        imageUri: String,
        thumnailUrl: String,
        roomType: RoomType
    ) {
        this.roomType = roomType
        this.mediaStatus = mediaStatus
        // Picks which retry layout monitorStatus drives: UPLOADING_FAIL uses retryLayer, while
        // DOWNLOADING uses retryLayoutDownloadr.
        val isUploading =
            mediaStatus in arrayOf(MediaStatus.UPLOADING, MediaStatus.UPLOADED, MediaStatus.UPLOADING_FAIL)
        this.messagId = messagId
        this.roomId = roomId
        imageLink = imageUri
        image.loadImage(imageUri )
        image.loadImage(imageUri,thumnailUrl)

        monitorStatus(
            messageId = messagId,
            mediaStatus = mediaStatus,
            loading = loadingLayer,
            retryLayout = if (isUploading) retryLayer else retryLayoutDownloadr,
            progress = findViewById(R.id.progress),
            // Shows the play button on completion
            isDone = {
                play.show()
            }
        )

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retry -> {
                // The message lookup and resend run on the IO dispatcher, away from the main
                // thread; if no message matches the id, the !! throws inside the coroutine.
                CoroutineScope(Dispatchers.IO).launch {
                    val messageRepo = MessageRepo()
                    val message = messageRepo.getSingleMessage(messagId.toLong())
                    messageRepo.sendRetryMessage(message!!,roomType == RoomType.BROADCAST)
                }

            }
            // While the edit bar is showing, a tap on play selects the message instead of opening
            // the player.
            R.id.btnPlay-> {
                if (MessageListActivity.isMessageEditBarAppear)
                    listener?.onSinglePress()
                else
                    context.openActivity(FullScreenVideoActivity::class.java) {
                        putString(FullScreenVideoActivity.VIDEO_URL, imageLink)
                    }
            }
            R.id.retryDownload->{
                CoroutineScope(Dispatchers.IO).launch {
                    // Only the stored status is changed here, to DOWNLOADING; this branch does not
                    // touch the view.
                    MessageRepo().updateMediaStatus(messagId.toLong(), MediaStatus.DOWNLOADING)
                }
            }
            R.id.cancel, R.id.loadingBar -> {
                // Cancels only for upload-side statuses: UPLOADING stops the upload and all
                // WorkManager work tagged with the message id, while any download status makes the
                // tap do nothing.
                if (mediaStatus !in arrayOf(MediaStatus.DOWNLOADING, MediaStatus.DOWNLOADED, MediaStatus.DOWNALODING_FAIL)) {
                    matrixRepo.cancelUploading(messagId)
                    WorkManager.getInstance(AppController.getInstance()).cancelAllWorkByTag(messagId)
                }
            }
        }
    }



}
