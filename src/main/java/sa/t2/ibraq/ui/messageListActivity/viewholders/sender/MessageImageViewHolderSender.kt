/*
 * Renders an outgoing image message in the chat list and keeps its upload or download overlay
 * current. bind stores the message, room type and layout flags, then runs the shared setup steps
 * and finally bindImageFile. bindImageFile picks the progress or retry overlay from the media
 * status, sizes the caption for emoji-only text, loads the picture from a local path or a remote
 * thumbnail URL, and connects every tap to the adapter listener. The progress and retry callbacks
 * can arrive later from outside and switch the overlay on the main dispatcher. msgObject and
 * roomType are lateinit and are read by the setup methods, so bind must run first.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.sender

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.emojiview.AXEmojiUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import java.io.File
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageImageHolderSenderBinding
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageMediaBaseViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * Passes the binding root and the listener up to MessageMediaBaseViewHolder, which supplies
 * originalMsg, messageAdapterListener and the download and retry helpers used below.
 */
class MessageImageViewHolderSender(var viewBinding: MessageImageHolderSenderBinding, messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?) :
    MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener) {

    private val TAG = "MessageVideoViewHolderSender:"
    /**
     * Read from the bubble view on each access, so it needs no bind and follows whatever context
     * the inflated view has.
     */
    private val context get() = viewBinding.parentViewImageSender.context

    /**
     * Assigned in bind; setupPrimaryData, bindImageFile and the image click read it, so any of
     * them running before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var msgObject: MessageChatView
    private var isLastBubbleSame: Boolean =
        false // when last bubble is same, meaning two messages are coming from same person to reduce spacing between them
    private var viewHolderHighlighted: Boolean = false
    /**
     * Chooses which LayoutParams type handleMarginBubbles casts to, so it must match the parent
     * the view really sits in.
     */
    private var isOutSideAdapter: Boolean = false
    private lateinit var roomType: RoomType

    /**
     * Fields are assigned before the setup calls because those calls read them; msgObject and
     * originalMsg receive the same object here.
     */
    fun bind(
        messageChatView: MessageChatView,
        isLastBubbleSame: Boolean,
        roomType: RoomType,
        viewHolderHighlighted: Boolean,
        isOutSideAdapter: Boolean = false, searchQuery: String? = null
    ) {

        this.isOutSideAdapter = isOutSideAdapter
        this.roomType = roomType

        msgObject = messageChatView

        this.isLastBubbleSame = isLastBubbleSame

        originalMsg = messageChatView

        this.viewHolderHighlighted = viewHolderHighlighted

        // Bubble background, time and status, margins and selection are set before the media part,
        // which runs last because it also attaches the click handlers.
        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        iniAutoLinkText()
        bindImageFile(searchQuery)

    }


    private fun bindImageFile(searchQuery: String? = null) {
        // Upload-side statuses; the result decides whether a local path becomes a file URI,
        // whether a download may be requested and what the cancel tap cancels.
        val status = arrayOf(
            MediaStatus.UPLOADED, MediaStatus.UPLOADING,
            MediaStatus.UPLOADING_FAIL, MediaStatus.UPLOAD_NONE
        )
        val isMediaUpload = status.contains(msgObject.mediaStatus)

        // Statuses with no branch here, such as DOWNLOAD_NONE, fall into the empty else and leave
        // the overlay views as they were.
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
                // A user cancel keeps the retry layout but hides the "try again" text, while a
                // failed download shows it.
                if (originalMsg?.mediaStatus == MediaStatus.DOWNLOAD_CANCEL) {
                    viewBinding.txtViewTryAgainImageSender.hide()
                } else {
                    viewBinding.txtViewTryAgainImageSender.show()
                }
            }

            MediaStatus.UPLOAD_NONE -> {
                showWaitView()
            }

            else -> {

            }
        }

        val layoutFlexBoxParams =
            viewBinding.flexBoxCaptionImageSender.layoutParams as ViewGroup.MarginLayoutParams

        // The body may carry JSON with its own caption; if parsing yields no caption the raw body
        // is used, and if both are null the caption is "".
        val getObjectFromJson = MessageFileInfo.getFromJson(msgObject.body)

        val body = getObjectFromJson?.body ?: msgObject.body ?: ""

        if (body.isNotEmpty()) {

            // setMargins takes pixels, so this top margin is a raw 10 px, not dp.
            layoutFlexBoxParams.setMargins(
                layoutFlexBoxParams.leftMargin,
                10,
                layoutFlexBoxParams.rightMargin,
                layoutFlexBoxParams.bottomMargin
            )

            // Emoji-only captions grow as the count drops: one emoji uses the count_1 sizes, two
            // use count_2, and any other count uses count_3. For example, two emoji and no text
            // take the second branch.
            val emojiCount = AXEmojiUtils.getEmojisCount(body)
            val isEmojiOnlySting = AXEmojiUtils.isOnlyEmojis(body)

            if (isEmojiOnlySting) {
                when (emojiCount) {
                    1 -> {
                        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size
                        // from being scaled a second time.
                        viewBinding.txtViewCaptionImageSender?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_1_text))
                        viewBinding.txtViewCaptionImageSender?.setEmojiSizeRes(R.dimen.only_emoji_count_1)
                    }

                    2 -> {

                        viewBinding.txtViewCaptionImageSender?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_2_text))
                        viewBinding.txtViewCaptionImageSender?.setEmojiSizeRes(R.dimen.only_emoji_count_2)
                    }

                    else -> {

                        viewBinding.txtViewCaptionImageSender?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_3_text))
                        viewBinding.txtViewCaptionImageSender?.setEmojiSizeRes(R.dimen.only_emoji_count_3)
                    }

                }
            } else {
                viewBinding.txtViewCaptionImageSender?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_emoji_size))
                viewBinding.txtViewCaptionImageSender?.setEmojiSizeRes(R.dimen.emoji_size)
            }

            // A shadow radius of 0 turns the shadow off, undoing the shadow the no-caption branch
            // may have left on a reused view.
            viewBinding.txtViewTimeImageSender.setShadowLayer(
                0.0f,
                0.0f,
                0.0f,
                ContextCompat.getColor(context, R.color.textGray)
            )

            viewBinding.txtViewTimeImageSender.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.textGray
                )
            )

            viewBinding.txtViewCaptionImageSender?.setText(body)
        } else {

            // With no caption, a negative top margin of _29sdp pixels pulls the caption and time
            // row upward, and the time switches to white with a 5 px black shadow.
            layoutFlexBoxParams.setMargins(
                layoutFlexBoxParams.leftMargin,
                context.resources.getDimensionPixelSize(R.dimen._29sdp) * -1,
                layoutFlexBoxParams.rightMargin,
                layoutFlexBoxParams.bottomMargin
            )

            // Clearing the text keeps a reused holder from showing an earlier message's caption.
            viewBinding.txtViewCaptionImageSender?.setText("")
            viewBinding.txtViewTimeImageSender.setShadowLayer(
                5.0f,
                0.0f,
                0.0f,
                ContextCompat.getColor(context, R.color.black)
            )

            viewBinding.txtViewTimeImageSender.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }

        // Only non-upload messages whose download failed or never started are queued, so a
        // user-cancelled download is not restarted on rebind.
        if (!isMediaUpload && arrayOf(
                MediaStatus.DOWNALODING_FAIL,
                MediaStatus.DOWNLOAD_NONE
            ).contains(originalMsg?.mediaStatus)
        ) {
            messageAdapterListener?.needToDownload(originalMsg, true)
        }


        // Upload messages hold a plain file path that is wrapped with File.toURI, e.g.
        // "/sdcard/a.jpg" becomes "file:/sdcard/a.jpg"; other local paths pass through unchanged.
        if (!originalMsg?.msgLocalUrl.isNullOrEmpty()) {
            val mediaPath = originalMsg?.msgLocalUrl ?: ""

            val imageView = viewBinding.imgViewImageFrameSender

            // The corner radius comes from the _5dp dimension, truncated to whole pixels.
            val radius = context.resources.getDimension(R.dimen._5dp).toInt()

            val fileUri = if (!isMediaUpload) {
                mediaPath
            } else {
                val file = File(mediaPath)
                file.toURI().toString()
            }

            imageView.loadImage(
                fileUri,
                transformation = RoundedCorners(radius)
            )
        } else {
            val imageView = viewBinding.imgViewImageFrameSender

            // Without a local copy, videos show their thumbnail URL and other messages their media
            // URL, both run through convertToThumnailURL; a null URL is passed on as null.
            val fileUri = if (originalMsg?.type == MessageType.VIDEO) {
                originalMsg?.msgThumbnailURL?.convertToThumnailURL()
            } else {
                originalMsg?.msgURL?.convertToThumnailURL()
            }

            val radius =
                context.resources.getDimension(R.dimen._5dp).toInt()

            imageView.loadImage(fileUri, transformation = RoundedCorners(radius))
        }

        // Caption highlighting runs only for a non-empty query.
        if (!searchQuery.isNullOrEmpty()) {
            handleHighlightedSearchedMessage(searchQuery, viewBinding.txtViewCaptionImageSender)
        }

        // The share button first reports a single click, then asks the listener to forward the
        // message.
        viewBinding.btnShareImageSender?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            messageAdapterListener?.forward(originalMsg)
        }


        // isMediaUpload was captured at bind time, so the cancel target follows the status at that
        // time, not at the moment of the tap.
        viewBinding.layoutProgressImageSender?.setOnClickListener {

            AppLogger.log(TAG, "Cancel Media clicked")

            if (isMediaUpload) {
                // The upload is looked up in uploadList by the message id as a string and its
                // first element is passed on; if any link in the chain is null the cancel call is
                // skipped.
                AppController.getInstance().matrixManager?.session?.mediaCache?.cancelUpload(
                    AppController.getInstance().uploadList.get(
                        originalMsg?.id?.toString()
                    )?.first
                )
            } else if (originalMsg?.id != null) {
                AppLogger.log(TAG, "Cancel Media download")
                cancelDownload()
            }
        }

        // Returning true consumes the long press so no ordinary click follows it.
        viewBinding.imgViewImageFrameSender?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }

        viewBinding.txtViewCaptionImageSender?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }

        // Unlike the cancel tap, this reads originalMsg's status at click time, and any other
        // status does nothing.
        viewBinding.retryLayoutImageSender?.setOnClickListener {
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

        viewBinding.txtViewCaptionImageSender.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
        }

        // Builds the same kind of address as the thumbnail loader, except that a local non-upload
        // path goes through Uri.parse, and an empty local path falls back to the remote thumbnail
        // URL.
        viewBinding.imgViewImageFrameSender.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)

            val mediaPath = msgObject.msgLocalUrl ?: ""
            val fileURL = if (mediaPath.isNotEmpty()) {
                if (!isMediaUpload) {
                    Uri.parse(mediaPath).toString()
                } else {
                    val file = File(mediaPath)
                    file.toURI().toString()
                }
            } else msgObject.msgURL?.convertToThumnailURL()

            messageAdapterListener?.openImageByUrl(fileURL, msgObject)
        }
    }


    /**
     * Indeterminate state: the wait spinner replaces the progress bar while cancel stays
     * available.
     */
    private fun showWaitView() {
        viewBinding.layoutProgressImageSender.show()
        viewBinding.progressWaitImageSender.show()
        viewBinding.progressImageSender.hide()
        viewBinding.btnCancelImageSender.show()
        viewBinding.retryLayoutImageSender.hide()
    }

    /**
     * Only the container, cancel and retry are touched here; the visibility of both progress
     * indicators is left as it was.
     */
    private fun showUploadingView() {
        viewBinding.layoutProgressImageSender.show()
        viewBinding.btnCancelImageSender.show()
        viewBinding.retryLayoutImageSender.hide()
    }

    private fun showDownloadingView() {
        viewBinding.layoutProgressImageSender.show()
        viewBinding.progressImageSender.show()
        viewBinding.progressWaitImageSender.hide()
        viewBinding.btnCancelImageSender.show()
        viewBinding.retryLayoutImageSender.hide()
    }

    /**
     * The container stays visible while all its progress and cancel children are hidden.
     */
    private fun showDoneMediaProgress() {
        viewBinding.layoutProgressImageSender.show()
        viewBinding.retryLayoutImageSender.hide()
        viewBinding.btnCancelImageSender.hide()
        viewBinding.progressWaitImageSender.hide()
        viewBinding.progressImageSender.hide()
    }

    /**
     * Each call starts a coroutine on the Main dispatcher, so callers may report from any thread;
     * 0 means not started and shows the wait spinner, any other value drives the progress bar.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressImageSender.setProgress(progress)
            }
        }
    }

    /**
     * Upload progress reuses the download layout, so one progress bar serves both directions.
     */
    override fun updateMediaUploadProgress(progress: Int) {

        CoroutineScope(Main).launch {

            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressImageSender.setProgress(progress)
            }

        }
    }

    /**
     * Called from outside when an upload is retried, switching the overlay back to uploading on
     * the main thread.
     */
    override fun retryUploadCalled() {

        CoroutineScope(Main).launch {
            showUploadingView()
        }

    }

    override fun retryDownloadCalled() {
        CoroutineScope(Main).launch {
            showDownloadingView()
        }

    }

    /**
     * Replaces the progress overlay with the retry control and an upload icon;
     * downloadCanceledView below does the same with a download icon.
     */
    private fun uploadCanceledView() {
        viewBinding.layoutProgressImageSender.hide()
        viewBinding.retryLayoutImageSender.show()
        viewBinding.imgViewRetryImageSender.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_upload
            )
        )
    }

    private fun downloadCanceledView() {
        viewBinding.layoutProgressImageSender.hide()
        viewBinding.retryLayoutImageSender.show()
        viewBinding.imgViewRetryImageSender.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_download
            )
        )
    }


    /**
     * Applied as a foreground so the tint covers the whole row; the transparent case clears a
     * highlight left on a reused holder.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        viewBinding.parentLayoutImageSender.setForeground(
            if (isSelect) ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.colorCellSelect
                )
            )
            else ColorDrawable(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
        )
    }

    /**
     * A following bubble from the same sender uses the bubble_sender_same drawable instead of the
     * standard one.
     */
    override fun setupMessageWay() {
        // bubble background
        viewBinding.parentViewImageSender?.background = ContextCompat.getDrawable(
            context,
            if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender

        )

    }


    /**
     * The delivery icon is driven by MessageStatus outside broadcast rooms; any unlisted status
     * shows the unsent icon.
     */
    override fun setupPrimaryData() {
        // time
        viewBinding.txtViewTimeImageSender?.text = msgObject.createdDate.getLastSeenInTime()

        // status check
        // checking if room type is broadcast
        if (roomType != RoomType.BROADCAST) {

            when (msgObject.status) {

                MessageStatus.SENT -> {
                    viewBinding.imgViewStatusImageSender?.setImageResource(R.drawable.ic_sent)
                }

                MessageStatus.READ -> {
                    viewBinding.imgViewStatusImageSender?.setImageResource(R.drawable.ic_read)
                }
                MessageStatus.DELIVERED -> {
                    viewBinding.imgViewStatusImageSender?.setImageResource(R.drawable.ic_delivered)
                }
                else -> {
                    viewBinding.imgViewStatusImageSender?.setImageResource(R.drawable.ic_unsent)
                }

            }
        } else {
            viewBinding.imgViewStatusImageSender?.hide()
        }

        // stared check
        if (msgObject.isStared == true) {
            viewBinding.imgViewStaredImageSender?.show()
        } else {
            viewBinding.imgViewStaredImageSender?.hide()
        }

        if (msgObject.isForward == true) {
            viewBinding.layoutForwardImageSender?.show()

        } else {
            viewBinding.layoutForwardImageSender?.hide()
        }

        // The !! makes a non-null message id a precondition of bind; a null id throws
        // NullPointerException here.
        viewBinding.retryButton?.messageId = msgObject.id!!.toLong()

        // The retry button is shown only for FAIL_SEND messages and hidden for every other status.
        if (msgObject.status == MessageStatus.FAIL_SEND) {
            viewBinding.retryButton?.show()
        } else {
            viewBinding.retryButton?.hide()
        }
    }

    /**
     * Top margin in raw pixels: 5 when the previous bubble is from the same sender, otherwise 15.
     */
    override fun handleMarginBubbles() {
        val margin = if (isLastBubbleSame) 5 else 15

        if (isOutSideAdapter) {
            // Outside the adapter the parent must be a LinearLayout; if it is not, this cast
            // throws ClassCastException.
            var bottomLayoutParam: LinearLayout.LayoutParams =
                itemView.layoutParams as LinearLayout.LayoutParams

            bottomLayoutParam.setMargins(
                bottomLayoutParam.leftMargin,
                margin,
                bottomLayoutParam.rightMargin,
                bottomLayoutParam.bottomMargin
            )

            // Assigning the params back makes the view lay itself out again with the new margin.
            itemView.layoutParams = bottomLayoutParam
        } else {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                margin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )

            itemView.layoutParams = layoutParams
        }

    }
}
