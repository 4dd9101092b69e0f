/*
 * Binds a received video message into a chat bubble, showing the thumbnail, a wait, progress,
 * cancel or retry overlay chosen from the message's media status, the sender name in group rooms,
 * star and forward markers, and the selection highlight. bind stores the message, room type and
 * flags in fields first, and every later step reads those fields, so bind must run before any
 * other method here; msgObject and roomType are lateinit and throw if read earlier. Clicks on the
 * frame, share button, overlay and retry layout go to the adapter listener or to cancel and retry
 * helpers of the base holder. The overridden progress and retry callbacks switch overlays on the
 * main dispatcher, so they may be called from any thread.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.reciever

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageVideoHolderRecieverBinding
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertToFileSizeStr
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

class MessageVideoViewHolderReceiver :
    MessageMediaBaseViewHolder {

   private val TAG = "MessageVideoViewHolderSender:"

    var viewBinding: MessageVideoHolderRecieverBinding


    constructor(
        viewBinding: MessageVideoHolderRecieverBinding,
        messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?
    ) : super(
        viewBinding.root, messageAdapterListener
    ) {

        this.viewBinding = viewBinding
    }

    val context: Context
        get() = viewBinding.parentViewVideoReceiver.context

    /**
     * Holds the same object as originalMsg after bind; this class reads msgObject for header data
     * and originalMsg for media paths and click actions.
     */
    private lateinit var msgObject: MessageChatView

    // set to show the may last bubble indicator if sender sent two messages
    private var isLastBubbleSame = false


    /**
     * Decides which LayoutParams cast handleMarginBubbles uses: LinearLayout params when the
     * holder is shown outside the list, RecyclerView params otherwise.
     */
    private var isOutSideAdapter = false

    // resolve room type
    private lateinit var roomType: RoomType

    /**
     * Stored on each bind, but bind passes its parameter straight to handleHighLightSelection.
     */
    private var viewHolderHighlighted = false


    fun bind(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false
    ) {
        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType
        this.msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        this.originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted

        // All the setup calls below read the fields assigned above, so the assignments must come
        // first.
        setupMessageWay()

        // init date and time and status
        setupPrimaryData()

        // handle margin
        handleMarginBubbles()

        // handle message highlighted
        handleHighLightSelection(viewHolderHighlighted)

        // bind view
        bindVideoFile()

        // send seen event
        if (messageChatView.status!!.code < MessageStatus.READ.code) {
            // Runs on every bind while the status code is below READ, so binding again before the
            // status changes sends the event again; a null eventId or createdBy is sent as an
            // empty string.
            messageAdapterListener?.MarkMessageRead(
                messageChatView.eventId ?: "",
                messageChatView.createdBy ?: ""
            )
        }

    }

    private fun bindVideoFile() {

        // True for the four upload statuses; it picks whether the local path is a file path
        // (upload) or a URI string (download), whether a download is requested, and what the
        // overlay's cancel does. For example, DOWNLOAD_NONE gives false, so a download is
        // requested below.
        val isMediaUpload =
            arrayOf(
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING,
                MediaStatus.UPLOADING_FAIL,
                MediaStatus.UPLOAD_NONE
            ).contains(msgObject.mediaStatus)


        // DOWNLOAD_NONE and any status not listed fall into the empty else, so the overlay keeps
        // whatever visibility the views already had.
        when (msgObject.mediaStatus) {

            MediaStatus.UPLOADING -> {
                // Only shows the overlay and cancel button; the progress bars keep their current
                // visibility until the stored progress or a later update callback sets them.
                showUploadingView()

                // set progress one time if last uploaded state
                bindUploadProgress()

            }

            MediaStatus.DOWNLOADING -> {
                showDownloadingView()

                // set progress one time if last downloaded state
                bindDownloadProgress()

            }

            MediaStatus.UPLOADED,
            MediaStatus.DOWNLOADED -> {

                showDoneMediaProgress()
            }

            MediaStatus.UPLOADING_FAIL -> {

                uploadCanceledView()
            }

            MediaStatus.DOWNALODING_FAIL,
            MediaStatus.DOWNLOAD_CANCEL -> {

                downloadCanceledView()

            }

            MediaStatus.UPLOAD_NONE -> showWaitView()

            else -> {
            }
        }

        // get file size to show on the retry label
        val size = MessageFileInfo.getFromJson(msgObject.body)?.size ?: 0f

        // show file size or try again text
        if (size == 0f) {
            // The size comes from the JSON body; an unparsable body or a zero size shows the
            // try-again text, and any other size is formatted by convertToFileSizeStr.
            viewBinding.txtViewTryAgainVideoReceiver.text = context.getString(R.string.try_again)
        } else {
            viewBinding.txtViewTryAgainVideoReceiver.text = (size.convertToFileSizeStr())
        }

        // request download when received media is not downloaded yet or download failed
        if (!isMediaUpload && arrayOf(
                MediaStatus.DOWNALODING_FAIL,
                MediaStatus.DOWNLOAD_NONE
            ).contains(originalMsg?.mediaStatus)
        ) {
            // get validate media and save value in msg base object
            messageAdapterListener?.needToDownload(originalMsg, true)

        }


        // if image is upload or download then show it
        if (originalMsg?.msgLocalUrl != null && originalMsg?.msgLocalUrl!!.isNotEmpty()) {
            // With a local path, received media loads its thumbnail URL, while upload media loads
            // the local thumbnail file when storage permission is granted or the type is VIDEO,
            // and otherwise a small remote thumbnail built with convertToThumnailURL(12, 12).
            if (!isMediaUpload)
                viewBinding.imgViewVideoFrameReceiver.loadImage(
                    // if download media navigate to download url
                    originalMsg?.msgThumbnailURL?.convertToThumnailURL(),
                    transformation = RoundedCorners(context.resources.getDimension(R.dimen._5dp).toInt())
                )
            else {
                // 1- check for storage permission
                // 2- if no permission and not a video show remote thumbnail image
                var imgUrl: String? = null

                if (checkStoragePermissionGranted(context) || originalMsg?.type == MessageType.VIDEO) {
                    // if uploading media navigate to local res media
                    imgUrl = originalMsg?.let { it.msgThumbnailURL }
                    // Turns a plain path into a file: URI string for the image loader; this branch
                    // needs msgThumbnailURL to be set, since a null value throws.
                    imgUrl = File(imgUrl!!).toURI().toString()
                } else {
                    // load remote thumbnail
                    imgUrl = originalMsg?.msgURL?.convertToThumnailURL(12, 12)
                }

                // load image in image view
                viewBinding.imgViewVideoFrameReceiver.loadImage(
                    imgUrl,
                    transformation = RoundedCorners(context.resources.getDimension(R.dimen._5dp).toInt())
                )

            }


        }

        // if image not uploaded or download load out line bg as a background view
        else {


            var imgUrl: String? = null

            // Without a local file, VIDEO messages use the thumbnail URL and other types use the
            // media URL; this load has no rounded-corner transformation.
            imgUrl = if (originalMsg?.type == MessageType.VIDEO)
                originalMsg?.msgThumbnailURL?.convertToThumnailURL()
            else originalMsg?.msgURL?.convertToThumnailURL()

            viewBinding.imgViewVideoFrameReceiver.loadImage(imgUrl)

        }

        // share click
        viewBinding.btnShareVideoReceiver?.setOnClickListener {

            // The single-click report is sent before forward, so the listener sees the click
            // first.
            messageAdapterListener?.viewSingleClick(originalMsg)

            // share media object
            messageAdapterListener?.forward(originalMsg)
        }

        // cancel click
        viewBinding.layoutProgressVideoReceiver?.setOnClickListener {

            // Listeners are replaced on each bind; isMediaUpload is captured from this bind, while
            // originalMsg is read when the click happens.
            AppLogger.log(TAG, "Cancel Media clicked")
            // check if upload
            if (isMediaUpload) {
                // The upload entry is looked up by the message id as a string, and its first value
                // goes to cancelUpload; the safe calls stop when the manager, session or cache is
                // null, and a missing entry passes null.
                AppController.instance.matrixManager?.session?.mediaCache?.cancelUpload(
                    AppController.instance.uploadList.get(
                        originalMsg?.id?.toString()
                    )?.first
                )
            } else {

                originalMsg?.id?.let {
                    AppLogger.log(TAG, "Cancel Media download")

                    // The download is cancelled only when the message has an id.
                    cancelDownload()
                }
            }
        }


        // select message by long click
        viewBinding.imgViewVideoFrameReceiver?.setOnLongClickListener {
            messageAdapterListener?.let {
                it.onLongClick(originalMsg)
            }
            // Returning true consumes the long press, so the frame's click listener does not also
            // fire.
            true
        }

        // retry one file not uploaded or download try again
        viewBinding.retryLayoutVideoReceiver?.setOnClickListener {
            // The branch follows the current status: UPLOADING_FAIL retries the upload, a failed
            // or cancelled download retries the download, and any other status does nothing.
            if (originalMsg?.mediaStatus == MediaStatus.UPLOADING_FAIL) {
                retryUpload()
            } else if (arrayOf(
                    MediaStatus.DOWNALODING_FAIL,
                    MediaStatus.DOWNLOAD_CANCEL
                ).contains(originalMsg?.mediaStatus)
            ) {
                retryDownload()
            }
        }


        //play video from url
        viewBinding.imgViewVideoFrameReceiver.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)

            // check if file exit on local storage
            messageAdapterListener?.let {

                // With a local path, downloaded media uses the path as a parsed URI string and
                // upload media converts it to a file: URI; with no local path, the remote msgURL
                // goes through convertToThumnailURL, and the result may be null.
                val videoUrl =
                    if (originalMsg?.msgLocalUrl != null && originalMsg?.msgLocalUrl!!.isNotEmpty()) {
                        if (!isMediaUpload)
                            Uri.parse(originalMsg?.msgLocalUrl).toString() // get download
                        else File(originalMsg?.msgLocalUrl!!).toURI().toString() //upload
                    } else originalMsg?.msgURL?.convertToThumnailURL()

                // check if uploading or downloading to validate url
                it.openVideoByUrl(videoUrl, originalMsg)
            }
        }


    }

    /**
     * Shows the wait indicator without the determinate bar, used while no progress is known yet
     * (UPLOAD_NONE or a progress of zero).
     */
    private fun showWaitView() {
        viewBinding.layoutProgressVideoReceiver.show()
        viewBinding.progressWaitVideoReceiver.show()
        viewBinding.progressVideoReceiver.hide()
        viewBinding.btnCancelVideoReceiver.show()
        viewBinding.retryLayoutVideoReceiver.hide()

    }

    private fun showUploadingView() {
        viewBinding.layoutProgressVideoReceiver.show()
        viewBinding.btnCancelVideoReceiver.show()

    }

    private fun showDownloadingView() {
        viewBinding.layoutProgressVideoReceiver.show()
        viewBinding.progressVideoReceiver.show()
        viewBinding.progressWaitVideoReceiver.hide()
        viewBinding.btnCancelVideoReceiver.show()
        viewBinding.retryLayoutVideoReceiver.hide()

    }

    /**
     * Keeps the overlay layout visible but hides retry, cancel and both progress indicators.
     */
    private fun showDoneMediaProgress() {
        viewBinding.layoutProgressVideoReceiver.show()
        viewBinding.retryLayoutVideoReceiver.hide()
        viewBinding.btnCancelVideoReceiver.hide()
        viewBinding.progressWaitVideoReceiver.hide()
        viewBinding.progressVideoReceiver.hide()

    }

    /**
     * Each call launches in a new scope on the main dispatcher; for example, progress 0 shows the
     * wait view, and 40 shows the downloading view with the bar set to 40.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch() {

            // show wait view media progress downloading zero
            if (progress == 0)
                showWaitView()
            else {
                showDownloadingView()
                viewBinding.progressVideoReceiver.progress = progress

            }
        }
    }

    /**
     * Same rule as download progress, and it uses the same downloading view and the same bar.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch() {

            // show wait view media progress uploading zero
            if (progress == 0)
                showWaitView()
            else {
                showDownloadingView()

                viewBinding.progressVideoReceiver.progress = progress
            }
        }
    }

    /**
     * Runs on the main dispatcher so a retry started from background work can change the overlay.
     */
    override fun retryUploadCalled() {
        CoroutineScope(Dispatchers.Main).launch() {
            showUploadingView()
        }
    }

    override fun retryDownloadCalled() {
        CoroutineScope(Dispatchers.Main).launch() {
            showDownloadingView()

        }
    }

    /**
     * Hides the overlay and shows the retry layout with the upload icon; the retry click still
     * picks its action from the status, not the icon.
     */
    private fun uploadCanceledView() {
        viewBinding.layoutProgressVideoReceiver.hide()
        viewBinding.retryLayoutVideoReceiver.show()

        viewBinding.imgViewRetryVideoReceiver.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_upload
            )
        )
    }

    /**
     * Same as the upload case, but with the download icon.
     */
    private fun downloadCanceledView() {
        viewBinding.layoutProgressVideoReceiver.hide()
        viewBinding.retryLayoutVideoReceiver.show()

        viewBinding.imgViewRetryVideoReceiver.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_download
            )
        )

    }


    /**
     * A transparent foreground is set when not selected, so a highlight left on reused views is
     * cleared.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {

        // highlight selected item with a foreground color
        viewBinding.parentLayoutVideoReceiver.foreground = if (isSelect) {
            ColorDrawable(
                ContextCompat.getColor(
                    context, R.color.colorCellSelect
                )
            )

        } else {
            ColorDrawable(
                ContextCompat.getColor(
                    context, android.R.color.transparent
                )
            )
        }
    }

    /**
     * Uses the same-sender bubble drawable when isLastBubbleSame is true, otherwise the normal
     * received bubble.
     */
    override fun setupMessageWay() {
        // check if last bubble from same user add indicator to item holder

        viewBinding.parentViewVideoReceiver?.background = ContextCompat.getDrawable(
            context,
            if (isLastBubbleSame) R.drawable.bubble_reciever_same else {
                R.drawable.bubble_reciever

            }
        )
    }

    override fun setupPrimaryData() {

        // init date and time
        viewBinding.txtViewTimeVideoReceiver?.text = msgObject.createdDate.getLastSeenInTime()


        // check where is room group type
        if (roomType == RoomType.GROUP) {

            // In non-group rooms the nickname view's visibility is not changed here.
            viewBinding.nickNameVideoReceiver.show()

            // set message user name
            if (msgObject.localName.isNullOrEmpty()) {

                // Without a local name, the text is the mobile number taken from senderName
                // followed by the nickname in the dark text color; a null part becomes empty text.
                viewBinding.nickNameVideoReceiver.text = span {

                    val mobileUser = msgObject.senderName?.let { it.getMobileNumber() }
                    +(mobileUser?.toString() ?: "")

                    foregroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_color_dark
                        )
                    ) {
                        text(msgObject.senderNickname?.toString() ?: "")
                    }

                }.build()
            } else {
                viewBinding.nickNameVideoReceiver.text =
                    msgObject.localName

            }


            // nick name color
            if (msgObject.nameColor != 0)
                // A nameColor of 0 is treated as no color, so the view keeps its current text
                // color.
                viewBinding.nickNameVideoReceiver.setTextColor(msgObject.nameColor)
        }

        // Comparing with true treats a null flag as false, which hides the star.
        if (msgObject.isStared == true)
            viewBinding.imgViewStaredVideoReceiver.show()
        else
            viewBinding.imgViewStaredVideoReceiver.hide()

        if (msgObject.isForward == true)
            viewBinding.layoutForwardVideoReceiver.show()
        else
            viewBinding.layoutForwardVideoReceiver.hide()

    }

    override fun handleMarginBubbles() {
        // setMargins takes pixels, and only the top margin changes; for example, a bubble
        // following the same sender gets 5 and any other gets 15.
        val margin = if (isLastBubbleSame) 5 else 15

        // The cast needs the item's params to be of the chosen type; a different type throws
        // ClassCastException.
        var params = if (isOutSideAdapter)
            itemView.layoutParams as LinearLayout.LayoutParams
        else
            itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(
            params.leftMargin,
            margin,
            params.rightMargin,
            params.bottomMargin
        )
        // The params are assigned back so the view lays out again with the new margin.
        itemView.layoutParams = params
    }


}
