/*
 * Renders a received chat message that quotes an earlier message, inside a RecyclerView or
 * directly in a LinearLayout. bind stores the message, room type and layout flags in fields, then
 * runs the base-class hooks in a fixed order: bubble background, time and sender data, top margin,
 * and selection overlay. After that it prepares autolinking and fills the quoted block and the
 * body text. The hooks read the lateinit fields, so bind must run before any of them. Clicks are
 * forwarded to the adapter listener, and a message whose status code is below READ triggers a read
 * request.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.reciever

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.emojiview.AXEmojiUtils
import io.github.armcha.autolink.LinkTouchMovementMethod
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageReplyViewholderRecieverBinding
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.MessageChatView

class MessageReplyViewHolderReceiver(
    var viewBinding: MessageReplyViewholderRecieverBinding,
    messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?
) : MessageBaseViewHolderNew(viewBinding.root, messageAdapterListener) {
    /**
     * Read from the bubble view on each access, so it always matches the view currently bound.
     */
    private val context get() = viewBinding.parentViewReplyReceiver.context
    /**
     * Chooses the tighter bubble drawable and a 5 px top margin instead of 15 px.
     */
    private var isLastBubbleSame = false
    private var viewHolderHighlighted = false
    /**
     * Set only in bind; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var msgObject: MessageChatView
    private lateinit var roomType: RoomType
    /**
     * Decides which LayoutParams type handleMarginBubbles casts to.
     */
    private var isOutSideAdapter = false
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
        msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        // Gives base-class code the same message that this holder renders.
        super.originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted

        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        // Must run before setReply, because setReply builds the body spans with autoLinkText.
        super.iniAutoLinkText()
        setReply(searchQuery)
        // Throws if status is null. Each bind of a low-status message sends the request again; a
        // null eventId or createdBy is passed as an empty string.
        if (messageChatView.status!!.code < MessageStatus.READ.code) {
            messageAdapterListener?.MarkMessageRead(
                messageChatView.eventId ?: "",
                messageChatView.createdBy ?: ""
            )
        }
    }

    private fun setReply(searchQuery: String? = null) {
        viewBinding.replyLayoutReceiver.setMessage(msgObject.replyMsg, searchQuery)
        // Sizing follows the emoji count only when the body is all emoji. For example, two emojis
        // alone use the count_2 dimensions, three or more use count_3, and mixed text uses the
        // normal sizes.
        val emojisCount = AXEmojiUtils.getEmojisCount(msgObject.body)
        val onlyEmojis = AXEmojiUtils.isOnlyEmojis(msgObject.body)

        if (onlyEmojis) {
            when (emojisCount) {
                1 -> {
                    viewBinding.txtViewTextReplyReceiver.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_1_text))
                    viewBinding.txtViewTextReplyReceiver.setEmojiSizeRes(R.dimen.only_emoji_count_1)
                }
                2 -> {
                    viewBinding.txtViewTextReplyReceiver.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_2_text))
                    viewBinding.txtViewTextReplyReceiver.setEmojiSizeRes(R.dimen.only_emoji_count_2)
                }
                else -> {
                    viewBinding.txtViewTextReplyReceiver.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_3_text))
                    viewBinding.txtViewTextReplyReceiver.setEmojiSizeRes(R.dimen.only_emoji_count_3)
                }
            }
        } else {
            viewBinding.txtViewTextReplyReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_emoji_size))
            viewBinding.txtViewTextReplyReceiver?.setEmojiSizeRes(R.dimen.emoji_size)
        }
        // Emoji-only bodies get no link spans and no movement method. Other bodies are spanned by
        // autoLinkText, and `body!!` throws if body is null here.
        if (onlyEmojis) {
            viewBinding.txtViewTextReplyReceiver?.setText(msgObject.body)
            viewBinding.txtViewTextReplyReceiver.setMovementMethod(null)
        } else {
            viewBinding.txtViewTextReplyReceiver?.setText(autoLinkText.makeSpannableString(msgObject.body!!))
            viewBinding.txtViewTextReplyReceiver.setMovementMethod(LinkTouchMovementMethod())

        }
        // A tap on the quoted block reports both a single click and a reply click for the current
        // message.
        viewBinding.replyLayoutReceiver?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    messageAdapterListener?.viewSingleClick(msgObject)
                    messageAdapterListener?.onClickReplayMessage(msgObject)
                }
            })

        // Returning true consumes the long press, so no click fires after it.
        viewBinding.replyLayoutReceiver?.setOnLongClickListener(
            object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    messageAdapterListener?.onLongClick(msgObject)
                    return true
                }
            })
        viewBinding.parentLayoutReplyReceiver?.setOnLongClickListener(
            object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    messageAdapterListener?.onLongClick(msgObject)
                    return true
                }

            })
        // A tap on the bubble outside the quoted block reports only a single click.
        viewBinding.parentLayoutReplyReceiver?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    messageAdapterListener?.viewSingleClick(msgObject)
                }
            })
        // check if search Query has data and then highlight it
        if (!searchQuery.isNullOrEmpty()) {
            // Highlights the query in the body and in the quoted block's sender name and text.
            handleHighlightedSearchedMessage(searchQuery, viewBinding.txtViewTextReplyReceiver)
            handleHighlightedSearchedMessage(
                searchQuery,
                viewBinding.replyLayoutReceiver.txtViewName
            )
            handleHighlightedSearchedMessage(
                searchQuery,
                viewBinding.replyLayoutReceiver.txtMessageBody
            )
        }

    }


    override fun setupMessageWay() {
        // Every bind sets the background again, so a recycled view never keeps the previous
        // message's bubble shape.
        viewBinding.parentViewReplyReceiver?.setBackground(
            ContextCompat.getDrawable(
                context,
                if (isLastBubbleSame)
                    R.drawable.bubble_reciever_same
                else
                    R.drawable.bubble_reciever
            )
        )
    }


    override fun setupPrimaryData() {
        // createdDate must be non-null, or this throws.
        viewBinding.txtViewTimeReplyReceiver?.text = msgObject.createdDate!!.getLastSeenInTime()
        if (roomType == RoomType.GROUP) {
            viewBinding.nickNameInGroupReplyReceiver.show()
           // With no localName, the label is the sender's mobile number in the default color,
           // followed by the nickname in text_color_dark.
           if (msgObject.localName.isNullOrEmpty()) {
               viewBinding.nickNameInGroupReplyReceiver.text = span {
                   +"${msgObject.senderName?.let { it.getMobileNumber() }}"
                   foregroundColor(
                       ContextCompat.getColor(
                           context,
                           R.color.text_color_dark
                       )
                   ) {
                       text("${msgObject.senderNickname}")
                   }
               }.build()
            } else {
               viewBinding.nickNameInGroupReplyReceiver.text = msgObject.localName
           }
            // A nameColor of zero leaves the label's current text color unchanged.
            if (msgObject.nameColor != 0) {
                viewBinding.nickNameInGroupReplyReceiver.setTextColor(
                    msgObject.nameColor
                )
            }

        }
        // Both branches are needed because recycled views may still show the star from an earlier
        // message.
        if (msgObject.isStared == true) {
            viewBinding.imgViewStaredReplyReceiver?.show()
        } else {
            viewBinding.imgViewStaredReplyReceiver?.hide()
        }
    }

    override fun handleMarginBubbles() {
        val margin = if (isLastBubbleSame)
            5
        else
            15
        // The cast must match the actual parent; a mismatch throws ClassCastException. Only the
        // top margin changes: 5 when isLastBubbleSame, otherwise 15, while the left, right and
        // bottom margins are kept.
        val params = if (isOutSideAdapter) itemView.layoutParams as LinearLayout.LayoutParams
        else itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
        // Reassigning the params asks the view to apply the new margin.
        itemView.layoutParams = params
    }

    override fun handleHighLightSelection(isSelect: Boolean) {
        // A transparent overlay is set when the row is not selected, so a recycled row loses any
        // earlier selection tint.
        viewBinding.parentLayoutReplyReceiver?.setForeground(
            if (isSelect) ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.colorCellSelect
                )
            )
            else ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
        )

    }


}
