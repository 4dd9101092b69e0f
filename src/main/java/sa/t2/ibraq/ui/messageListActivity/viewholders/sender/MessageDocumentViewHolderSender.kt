/*
 * Renders an outgoing document message bubble: the file name and icon, an optional preview image,
 * size and page metadata, the time, the delivery status, and the upload or download progress
 * controls. bind stores the message, room type and flags in fields, then runs the bubble, primary
 * data, margin, highlight and document steps in that order. The click listeners and progress
 * callbacks read those fields, so bind must run before any of them. Progress and retry callbacks
 * post to the main dispatcher and toggle the same progress, wait, cancel and retry views that
 * bindDocument sets up.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.sender

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import coil.clear
import coil.load

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageDocumentHolderSenderBinding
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
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

class MessageDocumentViewHolderSender(
    var viewBinding: MessageDocumentHolderSenderBinding,
    messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?,
) :
    MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener) {

    /**
     * Chooses both the bubble drawable and the top margin, so a message that continues a run from
     * the same sender sits tighter.
     */
    private var isLastBubbleSame: Boolean = false
    /**
     * True when the holder is shown outside a RecyclerView; handleMarginBubbles then casts the
     * layout params to LinearLayout params instead of RecyclerView params.
     */
    private var isOutSideAdapter = false
    private lateinit var msgObject: MessageChatView
    private lateinit var roomType: RoomType
    private var viewHolderHighlighted = false
    /**
     * Reads document details from JSON and maps file names to icon resources and document types.
     */
    private val documentHelper=DocumentDetailsHelper()

    private val TAG = "MessageDocumentViewHolderSender:"

    /**
     * Resolved from the bubble view on each access, so it always follows the currently bound
     * layout.
     */
    private val context: Context
        get() = viewBinding.parentViewDocumentSender.context


    /**
     * Every field is assigned before any setup step runs, because setupMessageWay,
     * setupPrimaryData and handleMarginBubbles read isLastBubbleSame, msgObject and roomType.
     */
    fun bind(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false,
        searchQuery: String? = null,
    ) {
        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType
        this.msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        // The inherited originalMsg is the object that the listeners and the retry and cancel
        // paths pass to the adapter listener.
        originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted
        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        bindDocument(
           searchQuery
        )
    }

    private fun bindDocument(
        searchQuery: String? = null,
    ) {
        // These statuses mark a message whose media is being or was sent from this device; every
        // other status is treated as a download.
        val mediaStatusesThatCommingFromUpload = arrayOf(
            MediaStatus.UPLOADED,
            MediaStatus.UPLOADING,
            MediaStatus.UPLOADING_FAIL,
            MediaStatus.UPLOAD_NONE
        )

        val isMediaUpload =
            mediaStatusesThatCommingFromUpload.contains(msgObject.mediaStatus)


        // Any status not listed here leaves the progress views as a recycled holder last set them.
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

        // Only on the download side, a failed or not yet started download asks the listener to
        // download it again on every bind; DOWNLOAD_CANCEL is not in this list, so a cancelled
        // download waits for the retry button.
        if (!isMediaUpload) {
            val arrayCheck = arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE)
            if (arrayCheck.contains(originalMsg?.mediaStatus)) {
                messageAdapterListener?.needToDownload(originalMsg, true)
            }
        }

        var documentName = ""
        var documentSize: Float = 0f
        var documentPages: Int = 0
        var documentImageFile: File? = null

        // Details are resolved in order: the documentDetails in the body JSON, then details parsed
        // from the inner body text, then the raw inner body as the name with its size. For
        // example, with no details anywhere and an inner body of "a.pdf", the name is "a.pdf", the
        // size is extraData.size, there are zero pages and no preview.
        val extraData =MessageFileInfo.getFromJson( msgObject.body)
        var documentDetailsData = extraData?.documentDetails


        if (documentDetailsData == null) {
            val extraDataToAnalyze = extraData?.body ?: ""
            documentDetailsData =
                documentHelper.getDocumentDetailsFromJson(extraDataToAnalyze)
        }


        if (documentDetailsData == null) {
            if (extraData != null) {
                documentName = extraData.body ?: ""
                documentSize = extraData.size
            }
        } else {
            documentName = documentDetailsData.displayName
            documentSize = documentDetailsData.fileSize
            documentImageFile = documentDetailsData.imageFile
            documentPages = documentDetailsData.pagesCount
        }

        val documentIcon = documentHelper.getDocumentResIcon(documentName)

        viewBinding.txtViewTitleSender.text = documentName

        // The single-click notification is sent before forward, so the listener sees the tap
        // before the forward action starts.
        viewBinding.btnShareDocumentSender?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            messageAdapterListener?.forward(originalMsg)
        }

        // An upload is cancelled through the media cache, using the first element of the
        // uploadList entry keyed by the message id as a string; a download is cancelled only when
        // the message has an id.
        viewBinding.layoutProgressDocumentSender?.setOnClickListener {
            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.getInstance().matrixManager?.session?.mediaCache?.cancelUpload(
                    AppController.getInstance().uploadList[originalMsg?.id?.toString()]?.first
                )
            } else {
                originalMsg?.id?.toString()?.let {
                    AppLogger.log(TAG, "Cancel Media download")
                    cancelDownload()
                }
            }
        }
        viewBinding.imgViewDocumentFrameSender?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }

        // The icon shown by the retry layout matches the branch here: a failed upload re-uploads,
        // and a failed or cancelled download downloads again.
        viewBinding.retryLayoutDocumentSender?.setOnClickListener {
            if (originalMsg?.mediaStatus == MediaStatus.UPLOADING_FAIL) {
                retryUpload()
            } else {
                if (arrayOf(
                        MediaStatus.DOWNALODING_FAIL,
                        MediaStatus.DOWNLOAD_CANCEL
                    ).contains(originalMsg?.mediaStatus)
                ) {
                    retryDownload()
                }
            }
        }

        viewBinding.parentLayoutDocumentSender?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
        }
        viewBinding.parentLayoutDocumentSender?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }

        // documentName is captured as it was at bind time, so the document type passed to
        // openDocument comes from the name that was resolved above.
        val onLayoutClick = View.OnClickListener {
            messageAdapterListener?.openDocument(
                msgObject.documentUrl2, true,
                documentHelper.getDocumentTypeFromFileName(documentName)
            )
            messageAdapterListener?.viewSingleClick(originalMsg)
        }

        viewBinding.root.setOnClickListener(onLayoutClick)
        viewBinding.imgViewDocumentFrameSender.setOnClickListener(onLayoutClick)

        viewBinding.fileIcon.setImageResource(documentIcon)

        // The preview is shown only when the image file exists on disk; otherwise any pending Coil
        // load is cleared, so a recycled view cannot show another message's image.
        if (documentImageFile != null && documentImageFile.exists()) {
            viewBinding.imgViewDocumentFrameSender.show()
            viewBinding.imgViewDocumentFrameSender.setBackgroundResource(R.color.white)
            viewBinding.imgViewDocumentFrameSender.load(documentImageFile)
        } else {
            viewBinding.imgViewDocumentFrameSender.clear()
            viewBinding.imgViewDocumentFrameSender.hide()
            viewBinding.imgViewDocumentFrameSender.setBackgroundColor(Color.TRANSPARENT)
        }

        // The text is cleared first because the view is reused. With a non-zero size and 3 pages
        // the result is the size string, then " - ", then the pages_count text; with neither, the
        // view is hidden.
        viewBinding.txtViewTimeDocumentMetadata.text = ""
        if (documentSize != 0f) {
            viewBinding.txtViewTimeDocumentMetadata.text = documentSize.convertToFileSizeStr()
        }
        if (documentPages != 0) {
            with(viewBinding.txtViewTimeDocumentMetadata) {
                if (text.isNotBlank()) {
                    append(" - ")
                }

                append(context.getString(R.string.pages_count, documentPages))
            }
        }
        if (viewBinding.txtViewTimeDocumentMetadata.text.isBlank()) {
            viewBinding.txtViewTimeDocumentMetadata.hide()
        } else {
            viewBinding.txtViewTimeDocumentMetadata.show()
        }

        // Highlighting is applied to the title after its text has been set, so the match is found
        // in the resolved document name.
        if (!searchQuery.isNullOrEmpty()) {
            handleHighlightedSearchedMessage(searchQuery, viewBinding.txtViewTitleSender)
        }
    }

    /**
     * Shows the wait indicator instead of the numeric progress bar, together with the cancel
     * button, for media that has not started moving.
     */
    private fun showWaitView() {
        viewBinding.layoutProgressDocumentSender.show()
        viewBinding.progressWaitDocumentSender.show()
        viewBinding.progressDocumentSender.hide()
        viewBinding.btnCancelDocumentSender.show()
        viewBinding.retryLayoutDocumentSender.hide()
    }

    /**
     * Shows the container and cancel button and hides retry; the wait and progress indicators keep
     * whatever state was set before.
     */
    private fun showUploadingView() {
        viewBinding.layoutProgressDocumentSender.show()
        viewBinding.btnCancelDocumentSender.show()
        viewBinding.retryLayoutDocumentSender.hide()
    }

    /**
     * Shows the numeric progress bar in place of the wait indicator, along with the cancel button,
     * and hides retry.
     */
    private fun showDownloadingView() {
        viewBinding.layoutProgressDocumentSender.show()
        viewBinding.progressDocumentSender.show()
        viewBinding.progressWaitDocumentSender.hide()
        viewBinding.btnCancelDocumentSender.show()
        viewBinding.retryLayoutDocumentSender.hide()
    }

    /**
     * Hides every progress, cancel and retry control once the transfer has finished.
     */
    private fun showDoneMediaProgress() {
        viewBinding.layoutProgressDocumentSender.hide()
        viewBinding.retryLayoutDocumentSender.hide()
        viewBinding.btnCancelDocumentSender.hide()
        viewBinding.progressWaitDocumentSender.hide()
        viewBinding.progressDocumentSender.hide()
    }

    /**
     * A progress of 0 shows the wait view; any other value switches to the progress bar and sets
     * its value. Each call launches a new coroutine on the main dispatcher.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressDocumentSender.progress = progress
            }
        }
    }


    /**
     * Uses the same views as a download: 0 shows the wait state, and other values show the
     * progress bar with the given value.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressDocumentSender.progress = progress
            }
        }
    }

    /**
     * Runs on the main dispatcher; showUploadingView leaves the wait and progress indicators as
     * they were.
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
     * Replaces the progress container with the retry layout and sets the upload icon, which marks
     * this as an upload retry.
     */
    private fun uploadCanceledView() {
        viewBinding.layoutProgressDocumentSender.hide()
        viewBinding.retryLayoutDocumentSender.show()
        viewBinding.imgViewRetryDocumentSender.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ic_upload)
        )
    }

    /**
     * Same as uploadCanceledView, but with the download icon.
     */
    private fun downloadCanceledView() {
        viewBinding.layoutProgressDocumentSender.hide()
        viewBinding.retryLayoutDocumentSender.show()
        viewBinding.imgViewRetryDocumentSender.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ic_download)
        )
    }

    /**
     * Selection is drawn as a foreground color over the bubble; the unselected case sets a
     * transparent drawable, so a recycled holder loses its old highlight.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        viewBinding.parentLayoutDocumentSender.foreground = if (isSelect) {
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.colorCellSelect
                )
            )
        } else
            ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))

    }

    /**
     * A message that follows another from the same sender gets the bubble_sender_same drawable;
     * otherwise it gets the full bubble_sender drawable.
     */
    override fun setupMessageWay() {
        viewBinding.parentViewDocumentSender?.background =
            ContextCompat.getDrawable(
                context,
                if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender
            )
    }

    /**
     * In broadcast rooms the status icon is hidden. In other rooms SENT, READ and DELIVERED each
     * map to an icon, and every other status shows the unsent icon.
     */
    override fun setupPrimaryData() {
        viewBinding.txtViewTimeDocumentSender?.text =
            msgObject.createdDate.getLastSeenInTime()

        when (roomType) {
            RoomType.BROADCAST -> {
                viewBinding.imgViewStatusDocumentSender.hide()
            }
            else -> {
                when (msgObject.status) {
                    MessageStatus.SENT ->
                        viewBinding.imgViewStatusDocumentSender.setImageResource(R.drawable.ic_sent)
                    MessageStatus.READ ->
                        viewBinding.imgViewStatusDocumentSender.setImageResource(R.drawable.ic_read)
                    MessageStatus.DELIVERED ->
                        viewBinding.imgViewStatusDocumentSender.setImageResource(R.drawable.ic_delivered)
                    else ->
                        viewBinding.imgViewStatusDocumentSender.setImageResource(R.drawable.ic_unsent)
                }
            }
        }

        if (msgObject.isStared == true) {
            viewBinding.imgViewStaredDocumentSender.show()
        } else {
            viewBinding.imgViewStaredDocumentSender.hide()
        }

        if (msgObject.isForward == true) {
            viewBinding.layoutForwardDocumentSender.show()
        } else {
            viewBinding.layoutForwardDocumentSender.hide()
        }

        // Requires a non-null message id, because the !! throws otherwise; the retry button is
        // visible only for FAIL_SEND.
        viewBinding.retryButton?.messageId = msgObject.id?.toLong()!!
        if (msgObject.status == MessageStatus.FAIL_SEND) {
            viewBinding.retryButton?.show()
        } else
            viewBinding.retryButton?.hide()
    }

    /**
     * Only the top margin changes: 5 when the previous bubble is from the same sender, 15
     * otherwise, in pixels because setMargins takes pixels. The left, right and bottom margins are
     * kept.
     */
    override fun handleMarginBubbles() {
        val defaultMargin = if (isLastBubbleSame) {
            5
        } else {
            15
        }


        // The cast must match the parent: LinearLayout params outside the adapter and RecyclerView
        // params inside it, or a ClassCastException is thrown.
        if (isOutSideAdapter) {
            val params: LinearLayout.LayoutParams =
                itemView.layoutParams as LinearLayout.LayoutParams
            params.setMargins(params.leftMargin, defaultMargin, params.rightMargin, params.bottomMargin)
            itemView.layoutParams = params
        } else
        {
            val params: RecyclerView.LayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            params.setMargins(params.leftMargin, defaultMargin, params.rightMargin, params.bottomMargin)
            itemView.layoutParams = params
        }
    }
}
