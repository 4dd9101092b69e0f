/*
 * Binds a received document message to its chat bubble and keeps the bubble's progress controls in
 * step with the transfer. bind stores the message, room type and layout flags, then styles the
 * bubble, sender line, margins and selection. It then calls bindDocument, which picks a progress
 * or retry layout from the media status, fills in name, size, page count and thumbnail, and wires
 * the tap handlers to the adapter listener. The base-class progress and retry callbacks switch the
 * same views on the main dispatcher. The overridden setup methods read the lateinit fields
 * roomType and msgObject, so they need bind to have run first.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.reciever

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.clear
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageDocumentHolderReceiverBinding
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.helper.convertToFileSizeStr
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView
import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
class MessageDocumentViewHolderReceiver(var viewBinding: MessageDocumentHolderReceiverBinding, messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?) : MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener) {
    private val documentHelper = DocumentDetailsHelper()

    private lateinit var roomType: RoomType
    private lateinit var msgObject: MessageChatView
    /**
     * Chooses both the bubble drawable in setupMessageWay and the top margin in
     * handleMarginBubbles.
     */
    private var isLastBubbleSame = false
    /**
     * Decides which LayoutParams type handleMarginBubbles casts itemView's params to.
     */
    private var isOutSideAdapter = false
    private var viewHolderHighlighted = false
    private val TAG = "${MessageDocumentViewHolderReceiver::class.java.simpleName}:"

    /**
     * Taken from the bubble view and used for every drawable and color lookup in this holder.
     */
    val context: Context
        get() = viewBinding.parentViewDocumentReceiver.context

    fun bind(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false,
        searchQuery: String? = null
    ) {
        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType
        this.msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        this.originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted

        // These calls must follow the assignments above because each one reads the fields just
        // set.
        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        bindDocument(searchQuery)
        // A null status throws here. Any status whose code is below READ asks the listener to mark
        // the message read, passing empty strings when eventId or createdBy is null.
        if (messageChatView.status!!.code < MessageStatus.READ.code)
            messageAdapterListener?.MarkMessageRead(messageChatView.eventId?:"", messageChatView.createdBy?:"")
    }

    private fun bindDocument(searchQuery: String? = null) {
        // True for the upload-side statuses. It decides whether a tap on the progress area cancels
        // an upload or a download, and it gates the first download request below.
        val isMediaUpload = arrayOf(
            MediaStatus.UPLOADED,
            MediaStatus.UPLOADING,
            MediaStatus.UPLOADING_FAIL,
            MediaStatus.UPLOAD_NONE).contains(msgObject.mediaStatus)

        // Picks the progress layout for the status. DOWNLOAD_NONE and any other status fall to the
        // empty branch, so the progress views keep whatever state a previous bind gave this
        // recycled holder.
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

        // For a received file that still needs fetching, this requests the download and shows the
        // body as the title with a matching icon. A body starting with "{" is treated as JSON and
        // is not shown as text.
        if (!isMediaUpload && arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE).contains(originalMsg?.mediaStatus)) {
            messageAdapterListener?.needToDownload(originalMsg, true)

            val body = msgObject.body
            if (body.isNullOrBlank()) {
                viewBinding.txtViewTitleReceiver.text = ""
            } else {
                if (!body.startsWith("{")) {
                    val documentResIcon = documentHelper.getDocumentResIcon(body)
                    viewBinding.fileIcon.setImageResource(documentResIcon)
                    viewBinding.txtViewTitleReceiver.text = msgObject.body
                } else
                    viewBinding.txtViewTitleReceiver.text = ""
            }
        }

        // Sharing reports a single click first and then asks the listener to forward the message.
        viewBinding.btnShareDocumentReceiver?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            messageAdapterListener?.forward(originalMsg)
        }
        if (arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE).contains(originalMsg?.mediaStatus)) {
            AppLogger.log(TAG, "Media need to download for message id:${originalMsg?.id}")
            messageAdapterListener?.needToDownload(originalMsg, true)
        }

        // Cancelling an upload looks up the message id, as a string, in AppController's uploadList
        // and passes the pair's first value to the media cache. Cancelling a download happens only
        // when the message has an id.
        viewBinding.layoutProgressDocumentReceiver?.setOnClickListener {
            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.getInstance().matrixManager?.session?.mediaCache?.cancelUpload(AppController.getInstance().uploadList[originalMsg?.id?.toString()]?.first)
            } else {
                originalMsg?.id?.let {
                    AppLogger.log(TAG, "Cancel Media download")
                    cancelDownload()
                }
            }
        }

        viewBinding.imgViewDocumentFrameReceiver?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }
        viewBinding.parentLayoutDocumentReceiver?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            return@setOnLongClickListener true
        }
        viewBinding.parentLayoutDocumentReceiver?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            return@setOnClickListener
        }
        // Retry picks retryUpload or retryDownload from the current status. Any other status makes
        // the tap do nothing.
        viewBinding.retryLayoutDocumentReceiver?.setOnClickListener {
            if (originalMsg?.mediaStatus == MediaStatus.UPLOADING_FAIL){
                retryUpload()
            } else if (arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_CANCEL).contains(originalMsg?.mediaStatus)) {
                retryDownload()
            }
        }
        // Cleared because the holder is reused: the size and page-count text below is appended to
        // this view.
        viewBinding.txtViewTimeDocumentMetadata.text = ""

        // The file info is parsed from the body. When it has no document details, they are parsed
        // from the file info's own body instead.
        val messageFileInfo = MessageFileInfo.getFromJson(msgObject.body)

        var documentDetails = messageFileInfo?.documentDetails
        if (documentDetails == null)
            documentDetails = documentHelper.getDocumentDetailsFromJson(messageFileInfo?.body?:"")

        // The size comes from the file info, falling back to the details, and 0 means unknown. For
        // example, an info size of 0F with a details size of 2048F uses 2048F, which
        // convertToFileSizeStr formats.
        var fileSize = messageFileInfo?.size?:0F
        if (fileSize == 0F)
            fileSize = documentDetails?.fileSize?:0F

        if (fileSize != 0F)
            viewBinding.txtViewTimeDocumentMetadata.text = fileSize.convertToFileSizeStr()

        // The name is taken from the details' displayName, then from the file info body, then from
        // a plain (not starting with "{") message body, and otherwise left empty. The icon and the
        // document type for opening are both derived from this same name.
        val displayName = documentDetails?.displayName?:messageFileInfo?.body?:msgObject.body?.takeIf { !it.startsWith("{") }?:""
        viewBinding.txtViewTitleReceiver.text = displayName

        @DrawableRes val icon = documentHelper.getDocumentResIcon(displayName)
        viewBinding.fileIcon.setImageResource(icon)

        // One listener, set on both the root and the thumbnail, opens documentUrl2 with a type
        // inferred from displayName and then reports a single click.
        val onClickListener = View.OnClickListener {
            messageAdapterListener?.openDocument(msgObject.documentUrl2, false, documentHelper.getDocumentTypeFromFileName(displayName))
            messageAdapterListener?.viewSingleClick(originalMsg)
        }

        viewBinding.root.setOnClickListener(onClickListener)
        viewBinding.imgViewDocumentFrameReceiver.setOnClickListener(onClickListener)
        // Runs after the title text is set, because it is handed the title view to highlight.
        if (!searchQuery.isNullOrEmpty()) {
            handleHighlightedSearchedMessage(searchQuery, viewBinding.txtViewTitleReceiver)
        }

        if (documentDetails != null) {
            val imageFile: File? = documentDetails.imageFile

            // The thumbnail is shown only when its file exists on disk, and Coil loads it into the
            // view asynchronously. Otherwise clear cancels any earlier Coil request on the reused
            // view before it is hidden.
            if (imageFile != null && imageFile.exists()) {
                viewBinding.imgViewDocumentFrameReceiver.show()
                val imageView = viewBinding.imgViewDocumentFrameReceiver
                Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(imageFile).target(imageView).build())
                viewBinding.imgViewDocumentFrameReceiver.setBackgroundResource(R.color.white)
            } else {
                viewBinding.imgViewDocumentFrameReceiver.clear()
                viewBinding.imgViewDocumentFrameReceiver.hide()
            }

            // The page count is joined to the size with " - " only when a size was written, so the
            // row reads either "<size> - <pages>" or just "<pages>".
            if (documentDetails.pagesCount != 0) {
                if (viewBinding.txtViewTimeDocumentMetadata.text.isNotBlank())
                    viewBinding.txtViewTimeDocumentMetadata.append(" - ")

                viewBinding.txtViewTimeDocumentMetadata.append(viewBinding.txtViewTimeDocumentMetadata.context.getString(R.string.pages_count, documentDetails.pagesCount))
            }
        } else {
            viewBinding.imgViewDocumentFrameReceiver.clear()
            viewBinding.imgViewDocumentFrameReceiver.hide()
            viewBinding.txtViewTimeDocumentMetadata.hide()
        }

        // The final visibility depends only on the text. With no details but a non-zero file-info
        // size, the row hidden above is shown again.
        if(viewBinding.txtViewTimeDocumentMetadata.text.isBlank()){
            viewBinding.txtViewTimeDocumentMetadata.hide()
        } else {
            viewBinding.txtViewTimeDocumentMetadata.show()
        }
    }

    /**
     * Used for zero progress and for UPLOAD_NONE: the wait indicator replaces the progress bar and
     * cancel stays available.
     */
    private fun showWaitView() {
        viewBinding.layoutProgressDocumentReceiver.show()
        viewBinding.progressWaitDocumentReceiver.show()
        viewBinding.progressDocumentReceiver.hide()
        viewBinding.btnCancelDocumentReceiver.show()
        viewBinding.retryLayoutDocumentReceiver.hide()
    }

    /**
     * Shows only the container and the cancel button, leaving both indicators and the retry layout
     * as they were.
     */
    private fun showUploadingView() {
        viewBinding.layoutProgressDocumentReceiver.show()
        viewBinding.btnCancelDocumentReceiver.show()
    }

    private fun showDownloadingView() {
        viewBinding.layoutProgressDocumentReceiver.show()
        viewBinding.progressDocumentReceiver.show()
        viewBinding.progressWaitDocumentReceiver.hide()
        viewBinding.btnCancelDocumentReceiver.show()
        viewBinding.retryLayoutDocumentReceiver.hide()
    }

    private fun showDoneMediaProgress() {
        viewBinding.layoutProgressDocumentReceiver.hide()
        viewBinding.retryLayoutDocumentReceiver.hide()
        viewBinding.btnCancelDocumentReceiver.hide()
        viewBinding.progressWaitDocumentReceiver.hide()
        viewBinding.progressDocumentReceiver.hide()
    }

    /**
     * Each call launches a new coroutine on the main dispatcher, so the view is touched on the
     * main thread. Progress 0 shows the wait view, and any other value shows the bar set to that
     * value.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) showWaitView() else {
                showDownloadingView()
                viewBinding.progressDocumentReceiver.progress = progress
            }
        }
    }

    /**
     * Upload progress reuses the downloading layout and the same progress bar, following the same
     * 0 rule as download progress.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) showWaitView() else {
                showDownloadingView()
                viewBinding.progressDocumentReceiver.progress = progress
            }
        }
    }

    /**
     * Switches to the uploading layout on the main dispatcher as soon as a retry starts, before
     * any progress arrives.
     */
    override fun retryUploadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showUploadingView()
        }
    }

    /**
     * Same as the upload retry, but for downloads, showing the determinate bar layout.
     */
    override fun retryDownloadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showDownloadingView()
        }
    }

    /**
     * Upload and download failures share one retry layout; only the icon tells them apart.
     */
    private fun uploadCanceledView() {
        viewBinding.layoutProgressDocumentReceiver.hide()
        viewBinding.retryLayoutDocumentReceiver.show()
        viewBinding.imgViewRetryDocumentReceiver.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upload))
    }

    private fun downloadCanceledView() {
        viewBinding.layoutProgressDocumentReceiver.hide()
        viewBinding.retryLayoutDocumentReceiver.show()
        viewBinding.imgViewRetryDocumentReceiver.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download))
    }

    /**
     * Selection is drawn as a foreground overlay, so it sits over the bubble without replacing the
     * background set in setupMessageWay.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        viewBinding.parentLayoutDocumentReceiver.foreground = if (isSelect) ColorDrawable(ContextCompat.getColor(context, R.color.colorCellSelect)) else ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
    }

    /**
     * The "same" bubble drawable is used when the previous bubble came from the same sender.
     */
    override fun setupMessageWay() {
        viewBinding.parentViewDocumentReceiver?.background = ContextCompat.getDrawable(
            context,
                    if (isLastBubbleSame)
                        R.drawable.bubble_reciever_same
                    else
                        R.drawable.bubble_reciever
        )
    }

    /**
     * In group rooms the sender line uses the local name when one is set. Otherwise it is a span
     * of the sender's mobile number followed by the nickname in the dark text color. A nameColor
     * of 0 keeps the view's default color.
     */
    override fun setupPrimaryData() {
        viewBinding.txtViewTimeDocumentReceiver?.text = msgObject.createdDate.getLastSeenInTime()
        if (roomType == RoomType.GROUP) {
            viewBinding.nickNameDocumentReceiver.show()
            if (msgObject.localName.isNullOrEmpty()) {
                viewBinding.nickNameDocumentReceiver.text = span {
                    +"${msgObject.senderName?.getMobileNumber()}"
                    foregroundColor(ContextCompat.getColor(context, R.color.text_color_dark)) {
                        text("${msgObject.senderNickname}")
                    }
                }.build()
            } else
                viewBinding.nickNameDocumentReceiver.text = msgObject.localName
            if (msgObject.nameColor != 0)
                viewBinding.nickNameDocumentReceiver.setTextColor(msgObject.nameColor)
        }

        if (msgObject.isStared == true)
            viewBinding.imgViewStaredDocumentReceiver.show()
        else
            viewBinding.imgViewStaredDocumentReceiver.hide()

        if (msgObject.isForward == true)
            viewBinding.layoutForwardDocumentReceiver.show()
        else
            viewBinding.layoutForwardDocumentReceiver.hide()
    }

    /**
     * The top margin is 5 when the previous bubble is from the same sender and 15 otherwise,
     * passed to setMargins as raw pixels. Both casts give MarginLayoutParams, so the other three
     * margins are kept unchanged.
     */
    override fun handleMarginBubbles() {
        val top = if (isLastBubbleSame) 5 else 15
        val params = if (isOutSideAdapter) itemView.layoutParams as LinearLayout.LayoutParams else itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin)
        itemView.layoutParams = params
    }
}
