/*
 * Renders one chat message row in a RecyclerView. bind first places the bubble on the left, on the
 * right or in the centre, depending on who sent the message and its type. It then clears
 * internalView, inflates one child layout for the message type, fills that layout, and finally
 * sets the time, status icon, star, forward mark, group nickname, read marking and click handlers.
 * Every user action goes out as a ChatListener event through the one lambda passed to bind. The
 * lateinit child-view fields always refer to whatever the latest bind of that type inflated,
 * because each bind throws away the previous child views.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager

import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CallMessage
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.RealPathUtil
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getDateTime
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.monitorStatus
import sa.t2.ibraq.helper.parseVCFFilePath
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ui.messageListActivity.adapter.AddContact
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.MarkMessageRead
import sa.t2.ibraq.ui.messageListActivity.adapter.ScrollTo
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.AudioAPILoading
import sa.t2.ibraq.ui.views.ImageAPILoading
import sa.t2.ibraq.ui.views.ReplyView
import sa.t2.ibraq.ui.views.VideoViewAPILoading

/**
 * One holder per row. parent is the inflation root for the per-type child layouts. roomType is
 * forwarded to the media views, and a BROADCAST room hides the status icon.
 */
class MessageViewHolder(view: View, var parent: ViewGroup, var roomType: RoomType) :
    RecyclerView.ViewHolder(view) {

    /**
     * Taken from itemView in init. Used for dimensions, colours and strings.
     */
    var context: Context
    /**
     * Assigned only when bind inflates the text layout, which happens for TEXT, DELETE, an unknown
     * type or a null item.
     */
    lateinit var txtViewMessageBody: TextView
    /**
     * Assigned only for CALL_MESSAGE rows. drawInternalViewValues writes the call summary into it.
     */
    lateinit var txtViewCallHistory: TextView
    /**
     * Hidden for call rows and shown again by bindBottomBar for every other type.
     */
    var txtViewTime: TextView
    /**
     * Visibility is set twice per bind: checkMessageWay first, then bindBottomBar for non-call
     * rows, whose choice wins.
     */
    var imgMessageStatus: ImageView
    /**
     * Shown only when the message's isStared flag is true.
     */
    var imgStar: ImageView
    /**
     * Container for the per-type child layout. It is emptied at the start of every
     * bindInternalView.
     */
    var internalView: LinearLayout
    /**
     * The row's outer layout. Its gravity picks the bubble side, and it carries the click handlers
     * and the selection overlay.
     */
    var rootView: LinearLayout
    /**
     * Quoted-message preview. It is filled asynchronously when reply_msg_id is set and cleared
     * otherwise.
     */
    var replyLayout: ReplyView
    /**
     * Nullable because findViewById returns null when no view has that id. hideContactView
     * tolerates that case and CONTACT rows do not.
     */
    var layoutBtnContact: LinearLayout?
    var layoutForward: LinearLayout?

    var isReceiver = false
    /**
     * Kept from the latest bind. Only checkGroupRoom acts on it here, and that happens when it is
     * true.
     */
    var isGroup = false

    /**
     * Only IMAGE binds assign it, so bind checks isInitialized first. Once assigned, it stays
     * initialized across later binds of other types.
     */
    lateinit var imageViewBody: ImageAPILoading
    /**
     * Only VIDEO binds assign it. It gets the same isInitialized guard in bind.
     */
    lateinit var videoBody: VideoViewAPILoading
    /**
     * Root of the document layout. The retry, progress and cancel views are looked up inside it on
     * each DOCUMENT bind.
     */
    lateinit var docView: View
    /**
     * Given its loading, retry, cancel and progress views through setViews right after inflation,
     * before any URI is set.
     */
    lateinit var audioPlayer: AudioAPILoading
    lateinit var contactView: View
    /**
     * Inflated for CALL_MESSAGE. It holds the call history text.
     */
    lateinit var callView: View
    /**
     * Shows the message body of a DOCUMENT row.
     */
    lateinit var textDocumentDetails: TextView
    lateinit var imageLocation: ImageView
    /**
     * Its click opens the location through LocationLayoutClickListener, like the map image does.
     */
    lateinit var locationLayout: LinearLayout

    /**
     * Contact-card views. The three buttons are looked up in itemView rather than in contactView.
     */
    lateinit var contactImage: ImageView
    lateinit var contactNickName: TextView
    lateinit var btnContactInvite: TextView
    lateinit var btnContactMessage: TextView
    lateinit var btnAddContact: TextView

    lateinit var imgPDF: ImageView
    /**
     * Shows a circular thumbnail of the sender's avatar on audio rows.
     */
    lateinit var audioPlayerImageProfle: ImageView


    /**
     * Binds one message. The order matters: checkMessageWay runs first because it sets isReceiver,
     * which the VIDEO branch and bindBottomBar then read. A null item is laid out as an empty
     * MessageChatView and gets the plain text layout with no content.
     */
    fun bind(
        item: MessageChatView?,
        currentUser: String,
        isGroup: Boolean,
        listener: (ChatListener) -> Unit
    ) {
        // For a null item, the empty default model's createdBy is compared with currentUser, so
        // the side follows that default value.
        val itemsRight = checkMessageWay(item ?: MessageChatView(), currentUser)
        isReceiver = !itemsRight
        // The lambda is wrapped in ChatListenerForwarder before being handed to the child views
        // and their click handlers.
        bindInternalView(item, ChatListenerForwarder(listener))

        // Call rows skip the bottom bar. checkMessageWay has already hidden their status icon, and
        // the call branch hides the time.
        if (item != null && item.type != MessageType.CALL_MESSAGE) {
            bindBottomBar(item)
        }

        this.isGroup = isGroup

        // Only group rooms show the sender's nickname label above the bubble.
        if (isGroup) {
            checkGroupRoom(item)
        }


        if (isReceiver) {
            // A received message is marked read when its status code is below READ, or when its
            // media is in one of the four finished states. For example, a message already READ
            // whose mediaStatus is DOWNLOADED still sends MarkMessageRead. Missing ids are sent as
            // empty strings.
            if ((item?.status?.code ?: 0) < MessageStatus.READ.code || arrayOf(
                    MediaStatus.DOWNALODING_FAIL,
                    MediaStatus.DOWNLOADED,
                    MediaStatus.UPLOADED,
                    MediaStatus.UPLOADING_FAIL
                ).contains(item?.mediaStatus)
            )
                listener(MarkMessageRead(item?.eventId ?: "", item?.createdBy ?: ""))
        }

        // Handlers are replaced on every bind, so a recycled row never reports the item it showed
        // before.
        rootView.setOnClickListener(ItemClickListener(item, listener))

        rootView.setOnLongClickListener(ItemLongClickListener(item, listener))

        // The guard stops a crash on a holder that has never bound an image.
        if (::imageViewBody.isInitialized)
            imageViewBody.listener = ImageViewTapListener(listener, item)

        if (::videoBody.isInitialized)
            videoBody.listener = VideoViewTapListener(listener, item)

        // adapterPosition is read when the click happens, not at bind time, so it follows later
        // inserts and moves.
        replyLayout.setOnClickListener { listener.invoke(ScrollTo(adapterPosition, item?.reply_msg_id ?: "")) }

        // The reply preview is loaded on the IO dispatcher. When there is no reply id, the preview
        // is cleared so a recycled row doesn't show the previous message's quote.
        if (!item?.reply_msg_id.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                loadReplyMessage(item)
            }
        } else {
            replyLayout.setMessage(null)
        }
    }

    /**
     * Uses the foreground, so the overlay tints the row without replacing the bubble background.
     * Transparent removes the tint.
     */
    fun setHighLightSelect(isSelect: Boolean) {
        if (isSelect)
            rootView.foreground = ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.colorCellSelect
                )
            )
        else
            rootView.foreground = ColorDrawable(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
    }

    /**
     * Compares against PreferencesHelper.userID, not the currentUser passed to bind. Messages from
     * anyone else show the label, and your own messages hide it.
     */
    private fun checkGroupRoom(item: MessageChatView?) {
        if (item?.createdBy != PreferencesHelper.userID) {
            itemView.findViewById<TextView>(R.id.nickNameInGroup).also { it.show() }
            // With no local name, the label is built with GroupNickNameSpan.
            if (item?.localName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.nickNameInGroup)
                    .setText(span(GroupNickNameSpan(this, item)).build())
            } else {
                itemView.findViewById<TextView>(R.id.nickNameInGroup).text =
                    item?.localName
            }

            // A nameColor of 0 keeps the label's current colour. With a null item, null != 0
            // holds, so the label is set to Color.BLACK.
            if (item?.nameColor != 0)
                itemView.findViewById<TextView>(R.id.nickNameInGroup).setTextColor(
                    item?.nameColor ?: Color.BLACK
                )

        } else
            itemView.findViewById<TextView>(R.id.nickNameInGroup).also {
                // Hidden explicitly so a recycled row doesn't keep a label from a group message by
                // someone else.
                it.hide()
            }
    }

    /**
     * Returns whether the current user wrote the message, and lays out treeView for one of three
     * cases. Calls are centred at full width with no bubble. Your own messages sit right (end) in
     * the outgoing bubble. Everyone else's sit left (start) in the incoming bubble.
     */
    private fun checkMessageWay(item: MessageChatView, currentUser: String): Boolean {
        val fromSender = item.createdBy == currentUser

        // Checked before fromSender, so a call placed by the current user is still centred.
        if (item.type == MessageType.CALL_MESSAGE) {
            rootView.gravity = Gravity.CENTER
            // A colour of 0 is transparent, which removes any bubble drawable left from an earlier
            // bind.
            itemView.findViewById<LinearLayout>(R.id.treeView).setBackgroundColor(0)
            imgMessageStatus.hide()

            // MATCH_PARENT width makes the centred call summary span the row, unlike the
            // WRAP_CONTENT bubbles.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The top margin is in raw pixels, while start and end come from sdp dimensions. Where
            // start and end are set on LinearLayout.LayoutParams, they take precedence over left
            // and right.
            params.setMargins(params.leftMargin, 7, params.rightMargin, params.bottomMargin)
            params.marginEnd = (context.resources.getDimensionPixelSize(R.dimen._10sdp))
            params.marginStart = (context.resources.getDimensionPixelSize(R.dimen._10sdp))

            itemView.findViewById<LinearLayout>(R.id.treeView).layoutParams = params
        } else if (fromSender) {
            // Outgoing bubbles get a _45sdp start margin and a _5sdp end margin, leaving the wide
            // gap on the start side.
            rootView.gravity = Gravity.RIGHT or Gravity.END
            itemView.findViewById<LinearLayout>(R.id.treeView)
                .setBackgroundResource(R.drawable.ic_outcome_bubble)
            imgMessageStatus.show()

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(params.leftMargin, 7, params.rightMargin, params.bottomMargin)
            params.marginEnd = (context.resources.getDimensionPixelSize(R.dimen._5sdp))
            params.marginStart = (context.resources.getDimensionPixelSize(R.dimen._45sdp))

            itemView.findViewById<LinearLayout>(R.id.treeView).layoutParams = params
        } else {
            // Incoming bubbles mirror this: a _5sdp start margin and a _45sdp end margin.
            rootView.gravity = Gravity.LEFT or Gravity.START
            itemView.findViewById<LinearLayout>(R.id.treeView)
                .setBackgroundResource(R.drawable.ic_income_bubble)
            imgMessageStatus.show()

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Incoming rows use 10 px top and 3 px bottom, while outgoing rows keep a 7 px top and
            // the default bottom.
            params.setMargins(params.leftMargin, 10, params.rightMargin, 3)
            params.marginEnd = (context.resources.getDimensionPixelSize(R.dimen._45sdp))
            params.marginStart = (context.resources.getDimensionPixelSize(R.dimen._5sdp))

            itemView.findViewById<LinearLayout>(R.id.treeView).layoutParams = params
        }
        return fromSender
    }

    /**
     * Inflates exactly one child layout matching the type and stores its views in the lateinit
     * fields. Child layouts are inflated against parent without attaching, then added to
     * internalView.
     */
    private fun bindInternalView(item: MessageChatView?, listener: (ChatListener) -> Unit) {
        // Clears the previous child so a recycled row never shows two bodies.
        internalView.removeAllViewsInLayout()

        when (item?.type) {
            // Both share the text layout. drawInternalViewValues chooses between the body and the
            // deleted-message string.
            MessageType.TEXT, MessageType.DELETE -> {
                txtViewMessageBody =
                    LayoutInflater.from(parent.context).inflate(R.layout.cell_child_message_text, parent, false)
                        .findViewById(R.id.txtViewMessage)
                internalView.addView(txtViewMessageBody)
            }

            MessageType.IMAGE -> {
                val imageView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_image, parent, false)
                imageViewBody = imageView.findViewById(R.id.image)
                internalView.addView(imageView)
            }

            MessageType.DOCUMENT -> {
                docView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_document, parent, false)

                textDocumentDetails = docView.findViewById<TextView>(R.id.txtViewDocumentDetails)
                imgPDF = docView.findViewById<ImageView>(R.id.img)

                internalView.addView(docView)
            }

            MessageType.AUDIO -> {
                val audView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_audio, parent, false)
                // The audio view receives its own loading, retry, cancel and progress views so it
                // can update them itself.
                audioPlayer = audView.findViewById(R.id.audioPlayer)

                audioPlayer.setViews(
                    audView.findViewById<FrameLayout>(R.id.loadingBar),
                    audView.findViewById<LinearLayout>(R.id.retry),
                    audView.findViewById<LinearLayout>(R.id.retryDownload),
                    audView.findViewById<AppCompatImageView>(R.id.cancel),
                    audView.findViewById<ProgressBar>(R.id.progress)
                )

                audioPlayerImageProfle = audView.findViewById<AppCompatImageView>(R.id.imgProfile)

                internalView.addView(audView)
            }

            MessageType.LOCATION -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_location, parent, false)
                imageLocation = v.findViewById(R.id.imgLocation)
                locationLayout = v.findViewById(R.id.locationLayout)

                internalView.addView(v)
            }

            MessageType.VIDEO -> {
                val videoView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_video, parent, false)
                videoBody = videoView.findViewById(R.id.video)
                internalView.addView(videoView)
            }

            MessageType.CONTACT -> {
                contactView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_contact, parent, false)

                contactImage = contactView.findViewById<AppCompatImageView>(R.id.contactImage)
                contactNickName = contactView.findViewById(R.id.txtViewContactName)

                // The contact buttons come from the row layout, not from the inflated contact
                // card.
                btnContactInvite = itemView.findViewById(R.id.btnInvite)
                btnContactMessage = itemView.findViewById(R.id.btnMessage)
                btnAddContact = itemView.findViewById(R.id.btnAddContact)

                internalView.addView(contactView)
            }

            MessageType.CALL_MESSAGE -> {
                callView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_call, parent, false)
                txtViewCallHistory = callView.findViewById<TextView>(R.id.txtViewCallHistory)

                internalView.addView(callView)
            }

            else -> {
                // A null or unrecognised type still gets an empty text view, so internalView is
                // never left blank of a child.
                txtViewMessageBody = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_child_message_text, parent, false).findViewById(R.id.txtViewMessage)
                internalView.addView(txtViewMessageBody)
            }
        }

        if (internalView != null)
            // Content is filled only after the matching child views have been assigned.
            drawInternalViewValues(item, listener)
    }

    /**
     * Fills the child views that bindInternalView just created. Each non-contact branch hides
     * layoutBtnContact, which belongs to the row and would otherwise stay visible after a contact
     * was shown in that row.
     */
    private fun drawInternalViewValues(item: MessageChatView?, listener: (ChatListener) -> Unit) {
        val messageType = item?.type
        if (item != null && messageType != null) {
            when (messageType) {
                MessageType.TEXT -> {
                    hideContactView()
                    txtViewMessageBody.text = item.body
                }

                MessageType.DELETE -> {
                    hideContactView()
                    // A DELETE row shows a fixed string, not the message body.
                    txtViewMessageBody.text = itemView.context.getString(R.string.you_deleted_this_message)
                }

                MessageType.LOCATION -> {
                    hideContactView()
                    // The body is split on commas without trimming. For example, "1.5,2.5" gives
                    // two parts, and a body with no comma gives a one-element list.
                    val location = item.body.split(",")

                    // The map image gets both long-click and click handlers, while the surrounding
                    // layout gets only a click.
                    imageLocation.setOnLongClickListener(LongClickListener(listener, item))
                    imageLocation.setOnClickListener(LocationImageClickListener(listener, item, location))
                    locationLayout.setOnClickListener(LocationLayoutClickListener(listener, item, location))
                }

                MessageType.IMAGE -> {
                    hideContactView()
                    // The image view is given the id, room, media status, full URL and thumbnail
                    // URL, and works out from those what to show.
                    imageViewBody!!.setImageURI(
                        item.id.toString(),
                        item.roomId,
                        item.mediaStatus,
                        item.getMediaUrl().toString(),
                        item.msgThumbnailURL,
                        roomType
                    )
                }

                MessageType.VIDEO -> {
                    hideContactView()
                    // Received videos resolve msgLocalUrl as a URI through RealPathUtil. The URI
                    // then falls back to the remote msgURL, and finally to Uri.EMPTY, whose string
                    // form is empty.
                    if (isReceiver) {
                        val uri = if (item.msgLocalUrl.length > 0)
                            Uri.fromFile(
                                File(
                                    RealPathUtil.getRealPath(
                                        context,
                                        Uri.parse(item.msgLocalUrl)
                                    )
                                )
                            )
                        else if (item.msgURL.length > 0)
                            Uri.parse(item.msgURL)
                        else
                            Uri.EMPTY

                        videoBody!!.setURI(
                            item.id.toString(),
                            item.roomId,
                            mediaStatus = item.mediaStatus,
                            uri.toString(),
                            "",
                            roomType = roomType
                        )
                    } else {
                        // Sent videos treat msgLocalUrl as a file path and check that the file
                        // exists, so a deleted local copy falls back to the remote URL.
                        val uri = if (item.msgLocalUrl.length > 0 && FileUtils.isFileExists(File(item.msgLocalUrl)))
                            Uri.fromFile(File(item.msgLocalUrl))
                        else if (item.msgURL.length > 0)
                            Uri.parse(item.msgURL)
                        else
                            Uri.EMPTY

                        videoBody!!.setURI(
                            item.id.toString(),
                            item.roomId,
                            mediaStatus = item.mediaStatus,
                            uri.toString(),
                            thumnailUrl = "",
                            roomType = roomType
                        )
                    }
                }

                MessageType.AUDIO -> {
                    hideContactView()
                    // Audio takes its source from getMediaUrl and passes an empty thumbnail.
                    audioPlayer.setAudioURI(
                        item.id.toString(),
                        item.roomId,
                        item.mediaStatus,
                        item.getMediaUrl(),
                        "",
                        roomType = roomType
                    )

                    audioPlayerImageProfle.loadCircleImage(item.senderAvatartUrl?.convertToThumnailURL())
                }

                MessageType.CONTACT -> {
                    // Forced non-null here, unlike hideContactView, so a row layout without this
                    // container fails on contact messages.
                    layoutBtnContact!!.show()

                    val retry = contactView.findViewById<View>(R.id.retry)
                    val retryDownload = contactView.findViewById<View>(R.id.retryDownload)
                    val loadingBar = contactView.findViewById<View>(R.id.loadingBar)
                    val progress = contactView.findViewById<ProgressBar>(R.id.progress)
                    val cancelButton = contactView.findViewById<View>(R.id.cancel)

                    // The id as a Long, or 0 when the id is null. The let result does not depend
                    // on status.
                    val localId = item.status.let { item.id?.toLong() } ?: 0L
                    // Upload states make monitorStatus drive the resend view. Any other state
                    // drives the download-retry view instead.
                    val isMessageUpload = arrayOf(
                        MediaStatus.UPLOADING,
                        MediaStatus.UPLOADED,
                        MediaStatus.UPLOADING_FAIL
                    ).contains(item.mediaStatus)

                    // A no-op callback is passed here, while documents bind their PDF click once the
                    // status is done.
                    this.monitorStatus(
                        item.id.toString(),
                        item.mediaStatus,
                        if (isMessageUpload) retry else retryDownload,
                        loadingBar,
                        progress,
                        NoOpStatusCallback
                    )

                    // Retry resends, retryDownload restarts the download, and cancel stops the
                    // upload. All three are keyed by localId.
                    retry.setOnClickListener(RetryClickListener(this, localId))

                    retryDownload.setOnClickListener(MediaRetryDownloadClickListener(localId))

                    cancelButton.setOnClickListener(
                        MediaCancelUploadClickListener(
                            item,
                            localId
                        )
                    )

                    // The name and the buttons are bound only once a local vCard file exists and
                    // parses. Until then the buttons have no listeners.
                    btnContactInvite.setOnClickListener(null)
                    btnContactMessage.setOnClickListener(null)
                    btnAddContact.setOnClickListener(null)
                    if (item.msgLocalUrl.isNotEmpty()) {
                        // No vCard, or one that fails to parse, leaves the name unset and the
                        // buttons without listeners.
                        val vcard = item.msgLocalUrl.parseVCFFilePath(context, false)
                        if (vcard != null) {
                            // A vCard without a formatted name sets null text, which shows as
                            // empty.
                            itemView.findViewById<TextView>(R.id.txtViewContactName).apply {
                                text = vcard.formattedName?.value
                            }

                            val mName = arrayListOf<String>()
                            val mPhone = arrayListOf<String>()

                            // ContactNumberCheck fills mName and mPhone on the IO dispatcher. The click
                            // listeners hold the same list instances, so they see the entries only
                            // after it finishes.
                            CoroutineScope(Dispatchers.IO).launch {
                                val job = async { ContactNumberCheck(mPhone, mName, this@MessageViewHolder, vcard, listener, item).check() }
                                job.await()
                            }

                            // The invite handler reads mName, while the message handler below
                            // reads mPhone.
                            btnContactInvite.setOnClickListener(
                                InviteClickListener(
                                    mName,
                                    this,
                                    vcard,
                                    listener,
                                    item
                                )
                            )

                            btnContactMessage.setOnClickListener(
                                StartMessageClickListener(
                                    mPhone,
                                    this,
                                    vcard,
                                    listener,
                                    item
                                )
                            )

                            btnAddContact.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // Sends the local vCard path itself, not the parsed card.
                                    listener(AddContact(item.msgLocalUrl))
                                }
                            })

                        }
                    }
                }

                MessageType.DOCUMENT -> {
                    hideContactView()
                    // Same id derivation as for contacts: 0 when the id is null.
                    val localId = item.status.let { item.id?.toLong() } ?: 0L

                    textDocumentDetails.text = item.body

                    val retry = docView.findViewById<View>(R.id.retry) as LinearLayout
                    val retryDownload = docView.findViewById<View>(R.id.retryDownload) as LinearLayout
                    val loadingBar = docView.findViewById<View>(R.id.loadingBar) as FrameLayout
                    val progress = docView.findViewById<View>(R.id.progress) as ProgressBar
                    val cancelButton = docView.findViewById<View>(R.id.cancel) as AppCompatImageView
                    val isMessageUpload = arrayOf(
                        MediaStatus.UPLOADING,
                        MediaStatus.UPLOADED,
                        MediaStatus.UPLOADING_FAIL
                    ).contains(item.mediaStatus)


                    // The retry or download view is chosen the same way as for contacts. The
                    // completion callback binds the PDF click through PdfButtonBinder.
                    this.monitorStatus(
                        item.id.toString(), item.mediaStatus,
                        if (isMessageUpload) retry else retryDownload,
                        loadingBar, progress, PdfButtonBinder(this, listener, item)::bindPdfClick
                    )

                    retry.setOnClickListener(DocumentResendClickListener(this, localId))

                    retryDownload.setOnClickListener(DocumentRetryDownloadClickListener(localId))

                    // The loading bar and the cancel icon both call cancel with the mediaStatus
                    // captured at bind time, not the current one.
                    loadingBar.setOnClickListener {
                        cancel(item.mediaStatus, localId)
                    }

                    cancelButton.setOnClickListener {
                        cancel(item.mediaStatus, localId)
                    }

                    // A click selects the document through the listener, and a long click reports
                    // it separately.
                    docView.setOnClickListener(DocumentSelectClickListener(listener, item))
                    docView.setOnLongClickListener(DocumentLongClickListener(listener, item))
                }

                MessageType.CALL_MESSAGE -> {
                    hideContactView()
                    // Gson returns null for an empty body, and then the when below falls to its
                    // else branch and shows "".
                    val callObject: CallMessage? = Gson().fromJson(item.body, CallMessage::class.java)

                    // Each non-answer status becomes a label, a space and the formatted date.
                    // ERROR reuses the no-response label. ANSWER is built as a span through
                    // AnsweredCallSpan. NONE, null or unknown statuses give an empty text.
                    val string: CharSequence = when (callObject?.callStatus) {
                        CallStatus.NONE -> ""
                        CallStatus.CANCEL -> context.getString(R.string.ends_call) + " " + callObject.date.getDateTime()
                        CallStatus.DECLINE -> context.getString(R.string.call_declined) + " " + callObject.date.getDateTime()
                        CallStatus.NOT_RESPONSE -> context.getString(R.string.no_response) + " " + callObject.date.getDateTime()
                        CallStatus.MISSED_CALL -> context.getString(R.string.missed_call) + " " + callObject.date.getDateTime()
                        CallStatus.ANSWER -> span(AnsweredCallSpan(this, callObject)).build()
                        CallStatus.ERROR -> context.getString(R.string.no_response) + " " + callObject.date.getDateTime()
                        else -> ""
                    }

                    // Call rows show their time inside the summary, so the bottom-bar time is
                    // hidden.
                    txtViewTime.hide()
                    txtViewCallHistory.text = string
                }

                else -> {}
            }
        }
    }

    /**
     * Acts for every state except the three download states. For example, UPLOADING with id 42
     * calls cancelUploading("42") and cancels all WorkManager work tagged "42", while DOWNLOADING
     * does nothing.
     */
    fun cancel(mediaStatus: MediaStatus, messageId: Long) {
        if (!arrayOf(
                MediaStatus.DOWNLOADING,
                MediaStatus.DOWNLOADED,
                MediaStatus.DOWNALODING_FAIL
            ).contains(mediaStatus)
        ) {
            MatrixRepo().cancelUploading(messageId.toString())

            WorkManager.getInstance(AppController.getInstance())
                .cancelAllWorkByTag(messageId.toString())
        }
    }

    /**
     * Any exception is swallowed, including the one thrown when layoutBtnContact is null.
     */
    fun hideContactView() {
        try {
            layoutBtnContact!!.hide()
        } catch (e: Exception) {

        }

    }

    /**
     * Expects a non-null item. bind checks this before the call.
     */
    private fun bindBottomBar(item: MessageChatView?) {

        when (item!!.type) {
            MessageType.CALL_MESSAGE -> {
                imgStar.hide()
                layoutForward!!.hide()

                txtViewTime.hide()
                imgMessageStatus.hide()
            }

            else -> {
                txtViewTime.show()
                // The time text comes from getLastSeenInTime applied to createdDate.
                txtViewTime.text = item.createdDate.getLastSeenInTime()

                // Any status other than SENT, READ or DELIVERED, including null, shows the unsent
                // icon.
                when (item.status) {
                    MessageStatus.SENT -> imgMessageStatus.setImageResource(R.drawable.ic_sent)
                    MessageStatus.READ -> imgMessageStatus.setImageResource(R.drawable.ic_read)
                    MessageStatus.DELIVERED -> imgMessageStatus.setImageResource(R.drawable.ic_delivered)
                    else -> imgMessageStatus.setImageResource(R.drawable.ic_unsent)
                }

                // The == true comparison treats a null flag as false.
                if (item.isStared == true) imgStar.show() else imgStar.hide()
                if (item.isForward == true) layoutForward!!.show() else layoutForward!!.hide()

                // Runs after the status icon is chosen and overrides checkMessageWay's show(). The
                // icon is hidden for received messages and in broadcast rooms.
                if (isReceiver || roomType == RoomType.BROADCAST)
                    imgMessageStatus.hide()
                else
                    imgMessageStatus.show()
            }
        }
    }

    companion object {
        /**
         * Inflates the row layout against parent without attaching, leaving attachment to
         * RecyclerView. The same parent is kept for the child inflations later.
         */
        fun create(parent: ViewGroup, roomType: RoomType): MessageViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.cell_message, parent, false)
            return MessageViewHolder(view, parent, roomType)
        }
    }

    /**
     * Looks up only the views every row needs before bind. The type-specific lateinit fields wait
     * for bindInternalView.
     */
    init {
        txtViewTime = itemView.findViewById<AppCompatTextView>(R.id.txtViewTime)
        imgMessageStatus = itemView.findViewById(R.id.imgViewStatus)
        imgStar = itemView.findViewById(R.id.imgViewStared)
        internalView = itemView.findViewById(R.id.internalView)
        rootView = itemView.findViewById(R.id.parentView)
        replyLayout = itemView.findViewById(R.id.replyLayout)
        layoutBtnContact = itemView.findViewById(R.id.layoutBtnContact)
        layoutForward = itemView.findViewById(R.id.layoutForward)

        context = itemView.context
    }
}
