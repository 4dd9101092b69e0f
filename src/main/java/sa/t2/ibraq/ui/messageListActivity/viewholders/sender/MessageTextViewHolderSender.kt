/*
 * Renders one outgoing text message bubble, either as a chat list row or inside a plain
 * LinearLayout outside the adapter. bind stores the message, room type and flags in fields, then
 * runs the setup steps in a fixed order: bubble background, time and status indicators, top
 * margin, selection overlay, auto-link setup, and finally the text. The overridden setup methods
 * read those fields and not parameters, so bind must run before any of them, because the lateinit
 * fields would otherwise throw. Clicks and long-clicks on the text, the parent layout and the
 * forward label all go to the adapter listener with the bound message.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.sender

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.emojiview.AXEmojiUtils
import io.github.armcha.autolink.LinkTouchMovementMethod
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageTextViewholderSenderBinding
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.MessageChatView

class MessageTextViewHolderSender(
    var viewBinding: MessageTextViewholderSenderBinding,
    messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?
) :
    MessageBaseViewHolderNew(viewBinding.root, messageAdapterListener) {

    private lateinit var msgObject: MessageChatView
    /**
     * Decides which LayoutParams type handleMarginBubbles casts to, so it must match the view's
     * actual parent.
     */
    private var isOutSideAdapter: Boolean = false

    private val TAG: String = "MessageTextViewHolderSender: "

    /**
     * True when the previous bubble belongs to the same sender, which selects the "same" bubble
     * drawable and the smaller top margin.
     */
    private var isLastBubbleSame: Boolean = false
    private var viewHolderHighlighted: Boolean = false

    private lateinit var roomType: RoomType

    /**
     * Fields are assigned before the setup calls because those calls read them. iniAutoLinkText
     * runs before setText, whose non-emoji branch uses autoLinkText.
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
        originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted

        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        super.iniAutoLinkText()
        setText(searchQuery)
    }

    /**
     * Sizes text by emoji content: a body of exactly two emojis and nothing else gives count 2 and
     * the count_2 dimensions, and any emoji-only count other than 1 or 2 falls to count_3. Mixed
     * text uses the standard text and emoji sizes.
     */
    private fun setText(searchQuery: String? = null) {
        AppLogger.log(TAG, "setText()")
        try {
            val textMessage = msgObject.body
            AppLogger.log(TAG, "Calculate emoji in text")
            val emojiCount: Int = AXEmojiUtils.getEmojisCount(textMessage)
            AppLogger.log(TAG, "emoji count->$emojiCount")
            AppLogger.log(TAG, "check if is text only emoji")
            val isOnlyEmoji: Boolean = AXEmojiUtils.isOnlyEmojis(textMessage)
            AppLogger.log(TAG, "is only emoji->$isOnlyEmoji")

            if (isOnlyEmoji) {
                when (emojiCount) {
                    1 -> {
                        viewBinding.txtViewTextSender.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.resources.getDimension(R.dimen.only_emoji_count_1_text))
                        viewBinding.txtViewTextSender.setEmojiSizeRes(R.dimen.only_emoji_count_1)
                    }

                    2 -> {
                        viewBinding.txtViewTextSender.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.resources.getDimension(R.dimen.only_emoji_count_2_text))
                        viewBinding.txtViewTextSender.setEmojiSizeRes(R.dimen.only_emoji_count_2)
                    }

                    else -> {
                        viewBinding.txtViewTextSender.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.resources.getDimension(R.dimen.only_emoji_count_3_text))
                        viewBinding.txtViewTextSender.setEmojiSizeRes(R.dimen.only_emoji_count_3)
                    }
                }
            } else {
                viewBinding.txtViewTextSender.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.text_emoji_size))
                viewBinding.txtViewTextSender.setEmojiSizeRes(R.dimen.emoji_size)
            }

            // Emoji-only bodies skip link spans, and setting movementMethod to null clears a
            // LinkTouchMovementMethod left by a previous binding of this reused holder.
            if (isOnlyEmoji) {
                viewBinding.txtViewTextSender.text = msgObject.body
                viewBinding.txtViewTextSender.movementMethod = null
            } else {
                viewBinding.txtViewTextSender.text =
                    autoLinkText.makeSpannableString(msgObject.body)
                viewBinding.txtViewTextSender.movementMethod = LinkTouchMovementMethod()
            }

            // Highlighting runs only for a non-null, non-empty query, so the empty-string fallback
            // below is never the value actually passed.
            if (searchQuery.isNullOrEmpty().not()) {
                handleHighlightedSearchedMessage(
                    searchQuery ?: "",
                    viewBinding.txtViewTextSender
                )
            }

            // The lambdas read msgObject when the click happens, so rebinding the holder makes
            // them act on the newly bound message.
            viewBinding.txtViewTextSender.setOnClickListener {
                messageAdapterListener?.viewSingleClick(msgObject)
            }

            viewBinding.parentLayout.setOnLongClickListener {
                messageAdapterListener?.onLongClick(msgObject)
                // Returning true consumes the long press, so the single-click listener on the same
                // view does not also fire.
                return@setOnLongClickListener true
            }

            viewBinding.parentLayout.setOnClickListener {
                messageAdapterListener?.viewSingleClick(msgObject)
            }

            viewBinding.txtViewTextSender.setOnLongClickListener {
                messageAdapterListener?.onLongClick(msgObject)
                return@setOnLongClickListener true
            }

            viewBinding.layoutForwardTextSender.setOnLongClickListener {
                messageAdapterListener?.onLongClick(msgObject)
                return@setOnLongClickListener true
            }
        } catch (e: Exception) {
            // Any failure while drawing is only logged with the message id, so the text view may
            // be left partly updated.
            AppLogger.log(TAG, "Fail to draw ${msgObject.id}")
        }
    }

    private val context
        get() = viewBinding.parentViewSender.context

    override fun setupMessageWay() {
        viewBinding.parentViewSender.background =
            ContextCompat.getDrawable(
                context,
                if (isLastBubbleSame) R.drawable.bubble_sender_same
                else R.drawable.bubble_sender
            )
    }

    override fun setupPrimaryData() {
        // Time comes from createdDate formatted by the getLastSeenInTime helper.
        viewBinding.txtViewTimeSender.text = msgObject.createdDate.getLastSeenInTime()

        // Broadcast rooms hide the status icon. Elsewhere, any status other than SENT, READ or
        // DELIVERED shows the unsent icon.
        if (roomType != RoomType.BROADCAST) {
            when (msgObject.status) {
                MessageStatus.SENT ->
                    viewBinding.imgViewStatusSender.setImageResource(R.drawable.ic_sent)
                MessageStatus.READ ->
                    viewBinding.imgViewStatusSender.setImageResource(R.drawable.ic_read)
                MessageStatus.DELIVERED ->
                    viewBinding.imgViewStatusSender.setImageResource(R.drawable.ic_delivered)
                else ->
                    viewBinding.imgViewStatusSender.setImageResource(R.drawable.ic_unsent)
            }
        }
        else {
            viewBinding.imgViewStatusSender.hide()
        }

        // isStared and isForward are nullable, and null is treated like false, so the icon or
        // label is hidden.
        if (msgObject.isStared == true) {
            viewBinding.imgViewStaredSender.show()
        } else {
            viewBinding.imgViewStaredSender.hide()
        }

        if (msgObject.isForward == true) {
            viewBinding.layoutForwardTextSender.show()
        } else {
            viewBinding.layoutForwardTextSender.hide()
        }
        // Requires a non-null message id, converted to Long, so the retry button knows which
        // message to resend. The button is visible only for FAIL_SEND.
        viewBinding.retryButton.messageId = msgObject.id?.toLong()!!
        if (msgObject.status == MessageStatus.FAIL_SEND) {
            viewBinding.retryButton.show()
        }
        else {
            viewBinding.retryButton.hide()
        }
    }

    override fun handleMarginBubbles() {
        // For example, a bubble following one from the same sender gets a top margin of 5, and
        // otherwise 15. The left, right and bottom margins keep their current values.
        val topMargin = if (isLastBubbleSame) 5 else 15
        // SETUP MESSAGES UI
        val msg = if (isOutSideAdapter){
            (itemView.layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(
                    leftMargin, topMargin, rightMargin, bottomMargin
                )
            }
        } else {
            (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                setMargins(
                    leftMargin, topMargin, rightMargin, bottomMargin
                )
            }
        }
        // Assigning layoutParams back makes the view request a new layout with the changed margin.
        itemView.layoutParams = msg
    }

    /**
     * The highlight is drawn as a foreground overlay, and the unselected case sets a transparent
     * drawable so a reused holder drops its previous highlight.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        if (isSelect) {
            viewBinding.parentLayout.foreground = ColorDrawable(
                ContextCompat.getColor(context, R.color.colorCellSelect)
            )
        } else {
            viewBinding.parentLayout.foreground = ColorDrawable(
                ContextCompat.getColor(context, android.R.color.transparent)
            )
        }
    }
}
