/*
 * A compound view for one chat image message. Its init inflates a layout holding the image, a
 * loading layer with a cancel button and two retry layers, and makes this view the click listener
 * for all of them. setImageURI must be called first: it stores the message and room ids, status
 * and room type that onClick later reads. It also picks the URL to show from the status and passes
 * the loading layer and one retry layer to monitorStatus. Clicks then retry an upload, cancel it,
 * request a re-download or open the image full screen, while long presses go to listener.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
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
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.monitorStatus
import sa.t2.ibraq.ui.ImageViewerSingle
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class ImageAPILoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var loadingLayer: LinearLayout
    private lateinit var image: ImageView
    private lateinit var cancelUpload : AppCompatImageView
    private lateinit var retryLayer : LinearLayout
    private lateinit var retryLayoutDownloadr : LinearLayout
    /**
     * Set only by setImageURI; because it is lateinit, reading it in onClick before that call
     * throws.
     */
    lateinit var mediaStatus : MediaStatus
    lateinit var roomType: RoomType
    private var messagId : String = ""
    private var roomId : String = ""
    /**
     * Receives every long press on the image, but single taps only while the message edit bar is
     * shown.
     */
    var listener : ImageViewListener? = null
    private var imageLink :String = ""
    var matrixRepo: MatrixRepo = MatrixRepo()
    /**
     * True while a retry countdown runs; onClick sets it on a retry tap and the countdown's finish
     * callback clears it.
     */
    var delayRetry : Boolean = false
    init {
        LayoutInflater.from(context).inflate(R.layout.image_api_loading_layout,this,true)

        image = findViewById(R.id.img)
        loadingLayer = findViewById(R.id.loadingBar)
        cancelUpload = findViewById(R.id.cancel)
        retryLayer = findViewById(R.id.retry)
        retryLayoutDownloadr = findViewById(R.id.retryDownload)
        image.apply {
            setOnClickListener(this@ImageAPILoading)
        }
        loadingLayer.setOnClickListener(this@ImageAPILoading)
        cancelUpload.setOnClickListener(this@ImageAPILoading)

        retryLayer.setOnClickListener(this@ImageAPILoading)
        retryLayoutDownloadr.setOnClickListener(this@ImageAPILoading)
        findViewById<LinearLayout>(R.id.retryDownload).setOnClickListener(this@ImageAPILoading)
        // Returning true consumes the long press, so the image's click handler does not also fire
        // for it.
        image.setOnLongClickListener(object : OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                listener?.onLongPress()

                return true
            }

        })

    }




    fun setImageURI(
        messagId: String,roomId: String,mediaStatus: MediaStatus,
         imageUri: String,
        thumnailUrl: String,
        roomType: RoomType
    ) {

        this.messagId = messagId
        this.roomId = roomId
        this.mediaStatus = mediaStatus
        this.roomType = roomType
        // Upload-side statuses; they decide both how the URL is chosen and which retry layer
        // monitorStatus is given.
        val inProgress =
            arrayOf(
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING_FAIL
            ).contains(mediaStatus)
        if (arrayOf(
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING_FAIL
            ).contains(mediaStatus)
        ) {
            // imageLink keeps the URL that a tap on the image opens in the full-screen viewer.
            imageLink = imageUri
            image.loadImage(imageUri, thumnailUrl)

        } else {
            // In this branch a failed download shows the thumbnail, e.g. DOWNALODING_FAIL loads
            // thumnailUrl while DOWNLOADED loads imageUri.
            val uri =
                if (arrayOf(
                        MediaStatus.DOWNALODING_FAIL,
                        MediaStatus.UPLOADING_FAIL
                    ).contains(mediaStatus)
                ) thumnailUrl
                else imageUri
            imageLink = uri
            image.loadImage(uri)

        }


        // retry layout

        val retryView = if (inProgress) retryLayer else retryLayoutDownloadr

        // progress bar and retry layout
        this.monitorStatus(
            messagId,
            mediaStatus,
            retryView,
            loadingLayer,
            findViewById<ProgressBar>(R.id.progress)
        ) {

        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retry ->
            {
                // call api to retry
                val sendRetry = !delayRetry
                delayRetry = true
                CoroutineScope(Dispatchers.IO).launch {
                    // Taps while delayRetry is true do nothing, so one retry is sent until the
                    // countdown clears the flag. The flag is checked and set on the click thread
                    // before this coroutine starts.
                    if (sendRetry){
                        // retry send message
                        val messageRepo = MessageRepo()
                        // get message
                        val message = messageRepo.getSingleMessage(messagId.toLong())
                        // The boolean tells sendRetryMessage whether the room is a broadcast room;
                        // messagId must hold a numeric id, or toLong throws.
                        messageRepo.sendRetryMessage(message!! , roomType == RoomType.BROADCAST)
                    }
                }
                // The countdown restarts on every retry tap, including ignored ones, and its
                // finish callback allows the next retry.
                this@ImageAPILoading.countDowan(3000,{
                    // onStart
                },{
                    //onFinish
                    delayRetry = false
                })

            }

            // Cancelling applies only to upload-side statuses; for download statuses a tap on the
            // loading layer or cancel button does nothing.
            R.id.loadingBar, R.id.cancel -> {
                // cancel upload
                if (!arrayOf(
                        MediaStatus.DOWNLOADING,
                        MediaStatus.DOWNLOADED,
                        MediaStatus.DOWNALODING_FAIL
                    ).contains(mediaStatus)
                ) {

                    // Cancels the upload in the repository and also any WorkManager work tagged
                    // with the message id.
                    matrixRepo.cancelUploading(messagId)
                    WorkManager.getInstance(AppController.getInstance()).cancelAllWorkByTag(
                        messagId
                    )

                }
            }
            R.id.retryDownload -> {
                CoroutineScope(Dispatchers.IO).launch {
                    // Only the stored media status is set back to DOWNLOADING; this method does
                    // not start a download itself.
                    MessageRepo().updateMediaStatus(messagId.toLong(),MediaStatus.DOWNLOADING)
                }

            }
            // full screen image
            R.id.img -> {
                // While the edit bar is shown, the tap goes to listener instead of opening the
                // viewer on imageLink at index 0.
                if (MessageListActivity.isMessageEditBarAppear)
                    listener?.onSinglePress()
                else ImageViewerSingle.startActivity(context, arrayListOf(imageLink), 0)
            }

        }
    }

    /**
     * Implemented by the host of this view to handle long presses and taps made while the edit bar
     * is shown.
     */
    interface ImageViewListener{
        fun onLongPress()
        fun onSinglePress()
    }





}
