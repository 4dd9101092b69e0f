/*
 * Binds a sent reply message into a chat bubble: the quoted message preview, the reply body sized
 * by its emoji count, send time, status icon, star mark and retry button. bind stores the message,
 * room type and layout flags in fields before running the setup steps, which read those fields.
 * Clicks and long clicks on the quoted preview and on the bubble go to the adapter listener with
 * the stored message. The holder also works outside the RecyclerView, where its margins use
 * LinearLayout params.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.sender

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.emojiview.AXEmojiUtils
import io.github.armcha.autolink.LinkTouchMovementMethod
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageReplyViewholderSenderBinding
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.MessageChatView

class MessageReplyViewHolderSender(
    var viewBinding: MessageReplyViewholderSenderBinding,
    messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?,
    scope: LifecycleCoroutineScope
) : MessageBaseViewHolderNew(viewBinding.root, messageAdapterListener) {
    /**
     * Set in init from the constructor argument of the same name, so it is ready before any bind
     * call.
     */
    lateinit var scope: LifecycleCoroutineScope

    init {
        this.scope = scope
    }

    private var isLastBubbleSame = false
    private var viewHolderHighlighted = false
    /**
     * Read lazily by the click listeners, so a click always reports the message from the most
     * recent bind; touching it before the first bind throws.
     */
    private lateinit var msgObject: MessageChatView
    private var isOutSideAdapter = false

    private lateinit var roomType: RoomType

    private fun getContext(): Context {
        return viewBinding.parentViewReplySender.context
    }

    /**
     * The fields must be assigned first because setupMessageWay, setupPrimaryData and
     * handleMarginBubbles read them rather than taking arguments.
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

        iniAutoLinkText()
        setReply(searchQuery)


    }

    private fun setReply(searchQuery: String? = null) {
        viewBinding.replyLayoutSender.setMessage(msgObject.replyMsg,searchQuery)

        val srcText = msgObject.body

        // Sizes are set on every bind so a reused holder does not keep a previous message's large
        // emoji size; a body of exactly two emojis gets the count-2 sizes, three or more share the
        // count-3 sizes, and any other text gets the normal sizes.
        val totalCount = AXEmojiUtils.getEmojisCount(srcText)
        val isOnlyEmojis = AXEmojiUtils.isOnlyEmojis(srcText)
        if (isOnlyEmojis) {
            when (totalCount) {
                1 -> {
                    viewBinding.txtViewTextReplySender.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.only_emoji_count_1_text))
                    viewBinding.txtViewTextReplySender.setEmojiSizeRes(R.dimen.only_emoji_count_1)
                }
                2 -> {
                    viewBinding.txtViewTextReplySender.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.only_emoji_count_2_text))
                    viewBinding.txtViewTextReplySender.setEmojiSizeRes(R.dimen.only_emoji_count_2)
                }
                else -> {
                    viewBinding.txtViewTextReplySender.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.only_emoji_count_3_text))
                    viewBinding.txtViewTextReplySender.setEmojiSizeRes(R.dimen.only_emoji_count_3)
                }
            }
        } else {
            viewBinding.txtViewTextReplySender?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.text_emoji_size))
            viewBinding.txtViewTextReplySender?.setEmojiSizeRes(R.dimen.emoji_size)
        }

        // An emoji-only body is shown without link spans and with no movement method, so taps fall
        // through to the bubble; other text gets auto-link spans and a movement method that makes
        // those links tappable.
        if (isOnlyEmojis) {
            viewBinding.txtViewTextReplySender?.setText(msgObject.body)
            viewBinding.txtViewTextReplySender.movementMethod = null
        } else {
            viewBinding.txtViewTextReplySender?.setText(
                autoLinkText
                    .makeSpannableString(msgObject.body)
            )
            viewBinding.txtViewTextReplySender.movementMethod = LinkTouchMovementMethod()
        }


        // A tap on the quoted preview reports a single click first and then asks the listener to
        // open the replied-to message.
        viewBinding.replyLayoutSender?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                messageAdapterListener?.viewSingleClick(msgObject)

                messageAdapterListener?.onClickReplayMessage(msgObject)
            }
        })
        // Returning true consumes the long press, so no click is delivered after it.
        viewBinding.replyLayoutSender?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                messageAdapterListener?.onLongClick(msgObject)
                return true
            }
        })

        viewBinding.parentLayoutReplySender?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                messageAdapterListener?.onLongClick(msgObject)
                return true
            }
        })

        viewBinding.parentLayoutReplySender?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    messageAdapterListener?.viewSingleClick(msgObject)
                }
            })
        // Highlighting runs only for a non-empty query and covers the reply body plus the quoted
        // sender name and quoted body.
        if (!searchQuery.isNullOrEmpty()) {
            handleHighlightedSearchedMessage(searchQuery, viewBinding.txtViewTextReplySender)
            handleHighlightedSearchedMessage(searchQuery, viewBinding.replyLayoutSender.txtViewName)
            handleHighlightedSearchedMessage(searchQuery, viewBinding.replyLayoutSender.txtMessageBody)
        }
    }

    /**
     * The "same" bubble drawable is used when the previous bubble belongs to the same run of
     * messages.
     */
    override fun setupMessageWay() {
        viewBinding.parentViewReplySender?.background =
            ContextCompat.getDrawable(
                getContext(),
                if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender
            )
    }

    override fun setupPrimaryData() {
        viewBinding.txtViewTimeReplySender?.text = msgObject.createdDate.getLastSeenInTime()
        // Broadcast rooms show no delivery status; in other rooms any status not listed, including
        // a failed send, shows the unsent icon.
        if (roomType != RoomType.BROADCAST) {
            when (msgObject.status) {
                MessageStatus.SENT -> {
                    viewBinding.imgViewStatusReplySender?.setImageResource(R.drawable.ic_sent)
                }
                MessageStatus.READ -> {
                    viewBinding.imgViewStatusReplySender?.setImageResource(R.drawable.ic_read)
                }
                MessageStatus.DELIVERED -> {
                    viewBinding.imgViewStatusReplySender?.setImageResource(R.drawable.ic_delivered)
                }
                else -> {
                    viewBinding.imgViewStatusReplySender?.setImageResource(R.drawable.ic_unsent)
                }
            }
        } else {
            viewBinding.imgViewStatusReplySender.hide()
        }

        if (msgObject.isStared == true) viewBinding.imgViewStaredReplySender?.show() else viewBinding.imgViewStaredReplySender?.hide()
        // Throws if the message has no id; the retry button is given the id even when it stays
        // hidden.
        viewBinding.retryButton?.messageId = msgObject.id!!.toLong()
        if (msgObject.status == MessageStatus.FAIL_SEND) {
            viewBinding.retryButton?.show()
        } else {
            viewBinding.retryButton?.hide()
        }
    }

    override fun handleMarginBubbles() {
        // Only the top margin changes, 5 inside a run of bubbles and 15 at its start, in pixels as
        // setMargins expects; the other three margins are kept.
        val bubbleMargin = if (isLastBubbleSame) 5 else 15


        // Outside the adapter the item sits in a LinearLayout instead of the RecyclerView
        val layoutParams = if (isOutSideAdapter) {
            // The cast throws if the parent supplied a different LayoutParams type.
            itemView.layoutParams as LinearLayout.LayoutParams
        } else {
            itemView.layoutParams as RecyclerView.LayoutParams
        }

        layoutParams.setMargins(
            layoutParams.leftMargin,
            bubbleMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        // Assigning the params back makes the view request a new layout with the changed margin.
        itemView.layoutParams = layoutParams


    }

    /**
     * An unselected holder gets a transparent foreground instead of keeping the old one, which
     * clears a highlight left from an earlier bind.
     */
    override fun handleHighLightSelection(isSelect: Boolean) {
        viewBinding.parentLayoutReplySender?.foreground =
            if (isSelect) ColorDrawable(
                ContextCompat.getColor(
                    getContext(),
                    R.color.colorCellSelect
                )
            ) else ColorDrawable(
                ContextCompat.getColor(
                    getContext(),
                    android.R.color.transparent
                )
            )
    }
}
