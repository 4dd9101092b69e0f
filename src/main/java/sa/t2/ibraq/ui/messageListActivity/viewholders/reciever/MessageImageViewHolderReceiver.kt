/*
 * Renders one incoming image or video message inside a chat bubble and routes its taps to the
 * adapter listener. bind stores the message, room type and layout flags, then styles the bubble,
 * sender line, margins and selection before handing off to bindVideoFile. bindVideoFile picks the
 * progress or retry overlay from the media status, lays out the caption and time, requests a
 * pending download and loads the picture from a local path or a remote thumbnail. The fields set
 * in bind are read by every later step and by the click listeners, so bind has to run before
 * setupPrimaryData or bindVideoFile. Progress and retry callbacks from the base class redraw the
 * overlay afterwards, most of them on the main thread through a launched coroutine.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.reciever

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.aghajari.emojiview.AXEmojiUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageImageHolderRecieverBinding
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

/**
 * View holder for received image messages; media state, cancel and retry behaviour come from
 * MessageMediaBaseViewHolder, and this class only draws them.
 */
class MessageImageViewHolderReceiver(
    var viewBinding: MessageImageHolderRecieverBinding,
    messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?
) :
    MessageMediaBaseViewHolder(viewBinding.root, messageAdapterListener) {

    /**
     * Log tag written when the progress overlay is tapped.
     */
    private val TAG = "MessageImageViewHolderSender:"

    /**
     * True when the item sits in a LinearLayout rather than a RecyclerView, which decides the
     * layout params cast in handleMarginBubbles.
     */
    private var isOutSideAdapter = false
    private var viewHolderHighlighted = false
    /**
     * True when the previous bubble belongs to the same run; it selects the tail-less drawable and
     * the smaller top margin.
     */
    private var isLastBubbleSame = false

    /**
     * Both are lateinit, so reading them before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var msgObject: MessageChatView
    private lateinit var roomType: RoomType

    fun getContext(): Context {
        return viewBinding.parentViewImageReceiver.context
    }

    /**
     * State is stored first because every helper below reads it, and originalMsg is the base-class
     * copy used by the listeners, retry and cancel. A read receipt goes out only while the status
     * code is below READ; a null status makes the !! throw.
     */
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
        this.originalMsg = msgObject
        this.viewHolderHighlighted = viewHolderHighlighted

        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        super.iniAutoLinkText()
        bindVideoFile(searchQuery)
        if (messageChatView.status?.code!! < MessageStatus.READ.code) {
            messageAdapterListener?.MarkMessageRead(
                messageChatView.eventId ?: "", messageChatView.createdBy ?: ""
            )
        }

    }

    private fun bindVideoFile(searchQuery: String? = null) {

        // Upload side means one of these four statuses; every other status, null included, is
        // treated as download side when choosing image source, auto-download and cancel action.
        val isMediaUpload = arrayOf(
            MediaStatus.UPLOADED,
            MediaStatus.UPLOADING,
            MediaStatus.UPLOADING_FAIL,
            MediaStatus.UPLOAD_NONE
        ).contains(msgObject.mediaStatus)
        //region UI
        when (msgObject.mediaStatus) {
            // Statuses not listed, including null, leave the overlay as the recycled view last
            // showed it.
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
            MediaStatus.DOWNLOAD_NONE -> {
                showWaitView()
            }
            // A cancelled download gets the same retry view as a failed one, so the retry tap
            // below handles both.
            MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_CANCEL -> {
                downloadCanceledView()
            }
            MediaStatus.UPLOAD_NONE -> {
                showWaitView()
            }
            else -> {}
        }
        // The caption is the parsed JSON body, falling back to the raw body and then to an empty
        // string. The size is 0 whenever there is no parsed body, so such a message shows the
        // try-again text instead of a formatted size.
        val fileInfo: MessageFileInfo? = MessageFileInfo.getFromJson(msgObject.body)
        val message: String = fileInfo?.body ?: msgObject.body ?: ""
        val fileSize: Float = if (fileInfo?.body == null) 0f else fileInfo.size
        if (fileSize == 0f) {
            viewBinding.txtViewTryAgainImageReceiver.text =
                getContext().getString(R.string.try_again)
        } else {
            viewBinding.txtViewTryAgainImageReceiver.text =
                fileSize.convertToFileSizeStr()
        }
        val flexBoxCaptionImageReceiver = viewBinding.flexBoxCaptionImageReceiver
        val layoutParams: ViewGroup.MarginLayoutParams =
            flexBoxCaptionImageReceiver?.layoutParams as ViewGroup.MarginLayoutParams
        // With a caption the caption row sits 10 px below the image; without one, a negative
        // _27sdp top margin pulls the row, and the time with it, up over the bottom of the image.
        if (message.isNotEmpty()) {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                10,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            val emojisCount: Int = AXEmojiUtils.getEmojisCount(message)
            // Captions made only of emoji are sized by count: 1 and 2 have their own dimens, and 3
            // or more share the last pair.
            if (AXEmojiUtils.isOnlyEmojis(message)) {
                when (emojisCount) {
                    1 -> {
                        viewBinding.txtViewCaptionImageReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getContext().resources.getDimension(R.dimen.only_emoji_count_1_text))
                        viewBinding.txtViewCaptionImageReceiver?.setEmojiSizeRes(R.dimen.only_emoji_count_1)
                    }
                    2 -> {
                        viewBinding.txtViewCaptionImageReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getContext().resources.getDimension(R.dimen.only_emoji_count_2_text))
                        viewBinding.txtViewCaptionImageReceiver?.setEmojiSizeRes(R.dimen.only_emoji_count_2)
                    }
                    else -> {
                        viewBinding.txtViewCaptionImageReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getContext().resources.getDimension(R.dimen.only_emoji_count_3_text))
                        viewBinding.txtViewCaptionImageReceiver?.setEmojiSizeRes(R.dimen.only_emoji_count_3)
                    }
                }
            } else {
                viewBinding.txtViewCaptionImageReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().resources.getDimension(R.dimen.text_emoji_size))
                viewBinding.txtViewCaptionImageReceiver?.setEmojiSizeRes(R.dimen.emoji_size)
            }
            // With a caption the time is drawn below the image, so it has no shadow and uses gray
            // text.
            viewBinding.txtViewTimeImageReceiver.setShadowLayer(
                0F,
                0F,
                0F,
                ContextCompat.getColor(getContext(), R.color.textGray)
            )
            viewBinding.txtViewTimeImageReceiver!!.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.textGray
                )
            )

            viewBinding.txtViewCaptionImageReceiver?.text = message

        } else {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                getContext().resources.getDimensionPixelSize(R.dimen._27sdp) * -1,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            viewBinding.txtViewCaptionImageReceiver?.text = ""
            // Without a caption the time overlaps the image, so it turns white with a black shadow
            // of radius 5.
            viewBinding.txtViewTimeImageReceiver.setShadowLayer(
                5F,
                0F,
                0F,
                ContextCompat.getColor(getContext(), R.color.black)
            )
            viewBinding.txtViewTimeImageReceiver!!.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.white
                )
            )
        }

        //endregion
        if (!isMediaUpload) {
            // Only these two statuses trigger a download during bind; a cancelled download waits
            // for the retry tap.
            val msgStatus: Array<MediaStatus> =
                arrayOf(MediaStatus.DOWNALODING_FAIL, MediaStatus.DOWNLOAD_NONE)
            if (msgStatus.contains(originalMsg?.mediaStatus)) {
                messageAdapterListener?.needToDownload(originalMsg, true)
            }
        }

        // A non-empty local path always wins over the remote URL.
        if (this.originalMsg?.msgLocalUrl != null && this.originalMsg!!.msgLocalUrl!!.isNotEmpty()) {
            // Download-side paths are passed as stored, while upload-side paths are treated as
            // plain file paths and turned into file URIs, e.g. /sdcard/a.jpg becomes
            // file:/sdcard/a.jpg.
            if (!isMediaUpload) {
                //download file
                viewBinding.imgViewImageFrameReceiver.loadImage(
                    this.originalMsg?.msgLocalUrl ?: null, null, null,
                    RoundedCorners(
                        getContext().resources.getDimension(R.dimen._5dp).toInt()
                    )
                )
            } else {
                viewBinding.imgViewImageFrameReceiver.loadImage(
                    File(
                        this.originalMsg?.msgLocalUrl ?: null
                    ).toURI().toString(), null, null,
                    RoundedCorners(
                        getContext().resources.getDimension(R.dimen._5dp).toInt()
                    )
                )
            }
        } else
            viewBinding.imgViewImageFrameReceiver.loadImage(
                when {
                    // Without a local file, videos show their thumbnail URL and everything else
                    // the converted media URL; this branch passes no rounded-corner transform.
                    originalMsg?.type == MessageType.VIDEO -> {
                        originalMsg?.msgThumbnailURL?.convertToThumnailURL() ?: null
                    }
                    else -> {
                        originalMsg?.msgURL?.convertToThumnailURL() ?: null
                    }
                }, null, null, null
            )
        // Runs after the caption text is set, because the highlight is applied to the caption
        // view.
        if (!searchQuery.isNullOrEmpty()) {
            handleHighlightedSearchedMessage(searchQuery, viewBinding.txtViewCaptionImageReceiver)
        }
        // Share reports a single click first and then forwards the message.
        viewBinding.btnShareImageReceiver?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            messageAdapterListener?.forward(originalMsg)
        }

        viewBinding.txtViewCaptionImageReceiver?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
        }
        // An upload is cancelled by looking up uploadList with the message id as a string and
        // passing that entry's first element to the media cache. A download is cancelled only when
        // the message has an id.
        viewBinding.layoutProgressImageReceiver?.setOnClickListener {

            AppLogger.log(TAG, "Cancel Media clicked")
            if (isMediaUpload) {
                AppController.instance.matrixManager?.session?.getMediaCache()?.cancelUpload(
                    (AppController.instance.uploadList)[this.originalMsg?.id?.toString()]?.first
                )
            } else {
                originalMsg?.id?.let {
                    AppLogger.log(TAG, "Cancel Media download")
                    this.cancelDownload()
                }
            }


        }
        viewBinding.imgViewImageFrameReceiver?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }

        viewBinding.txtViewCaptionImageReceiver?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(originalMsg)
            true
        }
        // The retry action follows the current status; any status other than these three ignores
        // the tap.
        viewBinding.retryLayoutImageReceiver?.setOnClickListener {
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
        // Opening the image uses the same local-versus-remote choice as loading it, but the remote
        // case always uses the converted msgURL, whatever the message type.
        viewBinding.imgViewImageFrameReceiver.setOnClickListener {
            messageAdapterListener?.viewSingleClick(originalMsg)
            if (msgObject.msgLocalUrl != null && msgObject.msgLocalUrl!!.isNotEmpty()) {
                messageAdapterListener?.openImageByUrl(
                    if (!isMediaUpload) Uri.parse(msgObject.msgLocalUrl).toString() else File(
                        msgObject.msgLocalUrl!!
                    ).toURI().toString(), msgObject
                )
            } else {
                messageAdapterListener?.openImageByUrl(
                    msgObject.msgURL?.convertToThumnailURL() ?: null, msgObject
                )
            }

        }

    }

    /**
     * The wait indicator replaces the progress bar, and cancel stays available while retry is
     * hidden.
     */
    private fun showWaitView() {
        viewBinding.layoutProgressImageReceiver.show()
        viewBinding.progressWaitImageReceiver.show()
        viewBinding.progressImageReceiver.hide()
        viewBinding.btnCancelImageReceiver.show()
        viewBinding.retryLayoutImageReceiver.hide()
    }

    /**
     * Only the container and the cancel button are shown; the progress bars and retry layout keep
     * whatever state they had before.
     */
    private fun showUploadingView() {
        viewBinding.layoutProgressImageReceiver.show()
        viewBinding.btnCancelImageReceiver.show()
    }

    private fun showDownloadingView() {
        viewBinding.layoutProgressImageReceiver.show()
        viewBinding.progressImageReceiver.show()
        viewBinding.progressWaitImageReceiver.hide()
        viewBinding.btnCancelImageReceiver.show()
        viewBinding.retryLayoutImageReceiver.hide()
    }

    /**
     * The container stays visible, but every control inside it is hidden.
     */
    private fun showDoneMediaProgress() {
        viewBinding.layoutProgressImageReceiver.show()
        viewBinding.retryLayoutImageReceiver.hide()
        viewBinding.btnCancelImageReceiver.hide()
        viewBinding.progressWaitImageReceiver.hide()
        viewBinding.progressImageReceiver.hide()
    }

    /**
     * The update is launched on Dispatchers.Main because views may only change there. A value of 0
     * shows the wait view; e.g. 40 shows the downloading view with the bar at 40.
     */
    override fun updateMediaDownloadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressImageReceiver.setProgress(progress)
            }
        }
    }

    /**
     * Non-zero upload progress reuses the downloading view, which is the layout that shows the
     * determinate bar.
     */
    override fun updateMediaUploadProgress(progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (progress == 0) {
                showWaitView()
            } else {
                showDownloadingView()
                viewBinding.progressImageReceiver.setProgress(progress)
            }
        }
    }

    override fun retryUploadCalled() {
        CoroutineScope(Dispatchers.Main).launch {
            showUploadingView()
        }

    }

    /**
     * Unlike retryUploadCalled, this redraws on the calling thread without switching to Main.
     */
    override fun retryDownloadCalled() {
        showDownloadingView()
    }

    /**
     * Upload failure hides the progress container and offers retry with the upload icon.
     */
    private fun uploadCanceledView() {
        viewBinding.layoutProgressImageReceiver.hide()
        viewBinding.retryLayoutImageReceiver.show()
        viewBinding.imgViewRetryImageReceiver.setImageDrawable(

            ContextCompat.getDrawable(
                getContext(),
                R.drawable.ic_upload
            )
        )
    }

    /**
     * Same as uploadCanceledView, but with the download icon.
     */
    private fun downloadCanceledView() {
        viewBinding.layoutProgressImageReceiver.hide()
        viewBinding.retryLayoutImageReceiver.show()
        viewBinding.imgViewRetryImageReceiver.setImageDrawable(
            ContextCompat.getDrawable(
                getContext(),
                R.drawable.ic_download
            )
        )
    }

    /**
     * A colour overlay drawn as the foreground marks the selected bubble; unselected gets a
     * transparent one.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        viewBinding.parentLayoutImageReceiver.foreground = if (isSelect) {
            ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorCellSelect))
        } else {
            ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent))
        }
    }

    /**
     * A follow-up bubble in the same run uses the tail-less drawable.
     */
    override fun setupMessageWay() {
        viewBinding.parentViewImageReceiver?.background = ContextCompat.getDrawable(
            getContext(),
            if (isLastBubbleSame) R.drawable.bubble_reciever_same else R.drawable.bubble_reciever
        )
    }

    /**
     * The time comes from the creation date, and the sender line is filled only in group rooms.
     */
    override fun setupPrimaryData() {

        viewBinding.txtViewTimeImageReceiver?.text =
            msgObject.createdDate.getLastSeenInTime()

        if (roomType == RoomType.GROUP) {
            viewBinding.nickNameImageReceiver.show()
            // Without a local contact name, the line is the sender's mobile number followed by the
            // nickname in dark text colour.
            if (msgObject.localName.isNullOrEmpty())
                viewBinding.nickNameImageReceiver.text =
                    span {
                        unaryPlus(msgObject.senderName?.getMobileNumber() ?: "")
                        foregroundColor(
                            ContextCompat.getColor(
                                getContext(),
                                R.color.text_color_dark
                            )
                        ) {
                            text(msgObject.senderNickname ?: "")
                        }
                    }.build()
            else
                viewBinding.nickNameImageReceiver.text = msgObject.localName

            // A nameColor of 0 keeps whatever colour the view already has.
            if (msgObject.nameColor != 0)
                viewBinding.nickNameImageReceiver.setTextColor(msgObject.nameColor)
        }

        if (msgObject.isStared == true)
            viewBinding.imgViewStaredImageReceiver?.show()
        else
            viewBinding.imgViewStaredImageReceiver?.hide()

        if (msgObject.isForward == true) {
            viewBinding.layoutForwardImageReceiver?.show()
        } else {
            viewBinding.layoutForwardImageReceiver?.hide()
        }

    }

    /**
     * The top margin is raw pixels: 15 when a new run starts, e.g. the first bubble after another
     * sender, and 5 inside a run. The params are written back so the change takes effect.
     */
    override fun handleMarginBubbles() {
        val margin: Int = if (!isLastBubbleSame) 15 else 5
        val params: ViewGroup.MarginLayoutParams =
            if (isOutSideAdapter) itemView.layoutParams as LinearLayout.LayoutParams
            else itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
        itemView.layoutParams = params

    }

}
