/*
 * Renders the sender's own video message bubble in the chat list: the time, the delivery status,
 * the star and forward markers, a thumbnail, and a progress or retry overlay that follows the
 * media's upload or download state. bind stores the message and flags first, then runs the setup
 * methods and finally bindVideoFile, which reads those stored fields. The progress and retry
 * overrides can be called later, from any thread, and they post their view changes to the main
 * thread. Taps forward the message to MessageAdapterListener, or start a cancel, retry or upload
 * action.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.sender

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.ViewGroup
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
import sa.t2.ibraq.databinding.MessageVideoHolderSenderBinding
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * The nullable messageAdapterListener is passed to the base class, and every call on it here is
 * null-safe, so a holder without a listener just ignores taps.
 */
class MessageVideoViewHolderSender(var viewBinding: MessageVideoHolderSenderBinding, messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?) : MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener) {
    private val context: Context
        get() = viewBinding.parentViewVideoSender.context
    /**
     * Tag used with AppLogger for the cancel-click log lines.
     */
    private val TAG = "MessageVideoViewHolderSender:"
    private var isLastBubbleSame = false
    private var isOutSideAdapter = false
    private lateinit var msgObject: MessageChatView
    private lateinit var roomType: RoomType
    private var viewHolderHighlighted: Boolean = false
    /**
     * Assigns every field before the setup calls, because setupMessageWay, setupPrimaryData and
     * handleMarginBubbles read msgObject, roomType, isLastBubbleSame and isOutSideAdapter.
     * originalMsg and msgObject hold the same message, so the status checks below see one value.
     * isOutSideAdapter defaults to false, which is the RecyclerView case.
     */
    fun bind(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false
    ) {
        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType
        msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted
        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        bindVideoFile()
    }

    /**
     * Chooses the overlay, starts an automatic download where needed, loads the thumbnail and sets
     * the click listeners. Listeners are set again on every bind, so they use the current message
     * and the isMediaUpload value of this bind.
     */
    private fun bindVideoFile() {
        // Upload-side statuses; any other status, including DOWNLOAD_NONE, is handled as the
        // download side in every check below.
        val isMediaUpload =
            arrayOf(
                MediaStatus.UPLOADED, MediaStatus.UPLOADING,
                MediaStatus.UPLOADING_FAIL, MediaStatus.UPLOAD_NONE
            ).contains(msgObject.mediaStatus)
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

            // Both download failure states show the retry layout with the download icon; the
            // try-again text shows only on a failure, not on a user cancel.
            MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_CANCEL -> {
                downloadCanceledView()
                if (originalMsg?.mediaStatus == MediaStatus.DOWNLOAD_CANCEL)
                    viewBinding.txtViewTryAgainVideoSender.hide()
                else
                    viewBinding.txtViewTryAgainVideoSender.show()

            }

            MediaStatus.UPLOAD_NONE -> {
                showWaitView()

            }

            else -> {
            }
        }

        // On the download side, a failed or never-started download asks the listener to download
        // again each time the row is bound.
        if (!isMediaUpload && (originalMsg?.mediaStatus == MediaStatus.DOWNALODING_FAIL || originalMsg?.mediaStatus == MediaStatus.DOWNLOAD_NONE)) {
            messageAdapterListener?.needToDownload(originalMsg, true)
        }

        // Thumbnail source. With a local path on the download side, the path string is loaded as
        // is; on the upload side it is turned into a file URI. With no local path, a video uses
        // its thumbnail URL and other types use the media URL, both passed through
        // convertToThumnailURL.
        if (originalMsg != null && !originalMsg?.msgLocalUrl.isNullOrEmpty()) {
            if (!isMediaUpload) {
                viewBinding.imgViewVideoFrameSender.loadImage(
                    originalMsg?.msgLocalUrl, transformation = RoundedCorners(
                        context.resources.getDimension(
                            R.dimen._5dp
                        )
                            .toInt()
                    )
                )
            } else {
                // Without storage permission, non-video messages use the remote thumbnail
                if (!checkStoragePermissionGranted(context) && originalMsg?.type != MessageType.VIDEO) {
                    //load url
                    viewBinding.imgViewVideoFrameSender.loadImage(
                        originalMsg?.msgURL?.convertToThumnailURL(
                            12,
                            12
                        ),
                        transformation = RoundedCorners(context.resources.getDimension(R.dimen._5dp).toInt())
                    )
                } else {
                    viewBinding.imgViewVideoFrameSender.loadImage(
                        File(
                            originalMsg?.msgLocalUrl
                        ).toURI().toString(),
                        transformation = RoundedCorners(context.resources.getDimension(R.dimen._5dp).toInt())
                    )
                }
            }
        } else {
            viewBinding.imgViewVideoFrameSender.loadImage(
                if (originalMsg?.type == MessageType.VIDEO) originalMsg?.msgThumbnailURL?.convertToThumnailURL() else originalMsg?.msgURL?.convertToThumnailURL(),
                transformation = RoundedCorners(context.resources.getDimension(R.dimen._5dp).toInt())
            )

        }


        viewBinding.btnShareVideoSender?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            messageAdapterListener?.forward(originalMsg)
        }
        // The cancel target depends on this bind's isMediaUpload. An upload is cancelled through
        // the media cache using the first item of the uploadList entry keyed by the message id as
        // a string; a download goes to cancelDownload.
        viewBinding.layoutProgressVideoSender?.setOnClickListener {
            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.instance.matrixManager?.session?.mediaCache?.cancelUpload(AppController.instance.uploadList[originalMsg?.id?.toString()]?.first)
            } else {
                originalMsg?.id?.let { id ->
                    id.toString().let { key ->
                        AppLogger.log(TAG, "Cancel Media download")
                        cancelDownload()
                    }
                }
            }

        }
        viewBinding.imgViewVideoFrameSender?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }


        // Retries only when the status is UPLOADING_FAIL or a download failure or cancel; taps in
        // any other state do nothing.
        viewBinding.retryLayoutVideoSender?.setOnClickListener {

            if (originalMsg?.mediaStatus == MediaStatus.UPLOADING_FAIL)
                retryUpload()
            else if (arrayOf(
                    MediaStatus.DOWNALODING_FAIL,
                    MediaStatus.DOWNLOAD_CANCEL
                ).contains(originalMsg?.mediaStatus)
            )
                retryDownload()

        }
        // Opens the local copy when one exists, in the same URI form as the thumbnail uses;
        // otherwise it passes msgURL after convertToThumnailURL.
        viewBinding.imgViewVideoFrameSender.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            messageAdapterListener?.openVideoByUrl(
                if (originalMsg != null && !originalMsg?.msgLocalUrl.isNullOrEmpty()) {
                    if (!isMediaUpload) Uri.parse(
                        originalMsg?.msgLocalUrl
                    ).toString() else File(
                        originalMsg?.msgLocalUrl
                    ).toURI().toString()
                } else originalMsg?.msgURL?.convertToThumnailURL(), originalMsg
            )

        }

    }

    /**
     * Indeterminate wait state: the spinner is shown and the numeric progress bar is hidden, with
     * cancel available.
     */
    private fun showWaitView() {
        viewBinding.layoutProgressVideoSender.show()
        viewBinding.progressWaitVideoSender.show()
        viewBinding.progressVideoSender.hide()
        viewBinding.btnCancelVideoSender.show()
        viewBinding.retryLayoutVideoSender.hide()
    }

    /**
     * Leaves both progress indicators as they were and only shows the layout and the cancel
     * button.
     */
    private fun showUploadingView() {
        viewBinding.layoutProgressVideoSender.show()
        viewBinding.btnCancelVideoSender.show()
        viewBinding.retryLayoutVideoSender.hide()
    }

    private fun showDownloadingView() {
        viewBinding.layoutProgressVideoSender.show()
        viewBinding.progressVideoSender.show()
        viewBinding.progressWaitVideoSender.hide()
        viewBinding.btnCancelVideoSender.show()
        viewBinding.retryLayoutVideoSender.hide()
    }

    /**
     * The progress container stays visible with every child hidden.
     */
    private fun showDoneMediaProgress() {
        viewBinding.layoutProgressVideoSender.show()
        viewBinding.retryLayoutVideoSender.hide()
        viewBinding.btnCancelVideoSender.hide()
        viewBinding.progressWaitVideoSender.hide()
        viewBinding.progressVideoSender.hide()


    }

    /**
     * A new main-thread coroutine is started for each update, so callers on background threads can
     * use this. Progress 0 shows the spinner; for example, 40 switches to the determinate bar set
     * to 40.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressVideoSender.setProgress(progress)
            }
        }
    }

    /**
     * Shares showDownloadingView with downloads, because that view is the one that shows the
     * determinate progress bar.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressVideoSender.setProgress(progress)
            }
        }
    }

    /**
     * Posted to the main thread like the progress updates.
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

    private fun uploadCanceledView() {
        viewBinding.layoutProgressVideoSender.hide()
        viewBinding.retryLayoutVideoSender.show()
        viewBinding.imgViewRetryVideoSender.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_upload
            )
        )
    }

    private fun downloadCanceledView() {
        viewBinding.layoutProgressVideoSender.hide()
        viewBinding.retryLayoutVideoSender.show()
        viewBinding.imgViewRetryVideoSender.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_download
            )
        )
    }


    /**
     * Applied as a foreground overlay so the bubble background stays untouched; an unselected row
     * gets a transparent overlay that replaces any earlier highlight.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {


        viewBinding.parentLayoutVideoSender.foreground =
            if (isSelect) ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.colorCellSelect
                )
            ) else
                ColorDrawable(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )

    }

    /**
     * A consecutive bubble from the same sender gets the "same" drawable; otherwise the regular
     * sender bubble is used.
     */
    override fun setupMessageWay() {
        viewBinding.parentViewVideoSender?.background =
            ContextCompat.getDrawable(
                context,
                if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender
            )

    }

    override fun setupPrimaryData() {

        //Message time
        viewBinding.txtViewTimeVideoSender?.text = msgObject.createdDate.getLastSeenInTime()


        // Broadcast rooms hide the status icon. Other rooms map SENT, READ and DELIVERED to icons,
        // and every other status shows the unsent icon.
        if (roomType != RoomType.BROADCAST) {
            when (msgObject.status) {
                MessageStatus.SENT -> {
                    viewBinding.imgViewStatusVideoSender.setImageResource(R.drawable.ic_sent)
                }
                MessageStatus.READ -> {
                    viewBinding.imgViewStatusVideoSender.setImageResource(R.drawable.ic_read)
                }
                MessageStatus.DELIVERED -> {
                    viewBinding.imgViewStatusVideoSender.setImageResource(R.drawable.ic_delivered)
                }
                else -> {
                    viewBinding.imgViewStatusVideoSender.setImageResource(R.drawable.ic_unsent)
                }
            }

        } else {
            viewBinding.imgViewStatusVideoSender.hide()
        }

        //Starred
        if (msgObject.isStared == true)
            viewBinding.imgViewStaredVideoSender.show()
        else
            viewBinding.imgViewStaredVideoSender.hide()

        //Forwarded
        if (msgObject.isForward == true) {
            viewBinding.layoutForwardVideoSender.show()
        } else {
            viewBinding.layoutForwardVideoSender.hide()
        }
        // The !! throws a NullPointerException if the message id is null, so every bound message
        // needs an id.
        viewBinding.retryButton?.messageId = msgObject.id?.toLong()!!
        if (msgObject.status == MessageStatus.FAIL_SEND)
            viewBinding.retryButton?.let {
                it.show()
            }
        else
            viewBinding.retryButton?.let {
                it.hide()
            }
    }

    /**
     * Marks a consecutive bubble with a 5-pixel top margin and others with 15; the value goes in
     * setMargins' top slot, and the left, right and bottom margins are kept.
     */
    override fun handleMarginBubbles() {
        val marginBottom = if (isLastBubbleSame) {
            5
        } else {
            15
        }

        // The cast must match the parent: LinearLayout params when the row is shown outside the
        // adapter, RecyclerView params otherwise. A mismatch throws ClassCastException.
        val params: ViewGroup.MarginLayoutParams =
            if (isOutSideAdapter)
                itemView.layoutParams as LinearLayout.LayoutParams
            else
                itemView.layoutParams as RecyclerView.LayoutParams


        params.setMargins(params.leftMargin, marginBottom, params.rightMargin, params.bottomMargin)
        // The params are assigned back so the margin change is applied to the view's layout.
        itemView.layoutParams = params
    }

}
