/*
 * Renders a received text message as a chat bubble inside a RecyclerView or, when flagged, inside
 * a LinearLayout. bind stores the message and layout flags, then runs the overridden setup steps
 * in order: bubble background, time, name, star and forward markers, top margin and selection
 * tint. It then prepares auto-link text, fills the body and wires the click handlers. setText
 * sizes the text by whether the body is made only of emojis and how many there are. Messages whose
 * status code is below READ's are reported to the adapter listener to be marked read.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders.reciever

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.emojiview.AXEmojiUtils
import io.github.armcha.autolink.LinkTouchMovementMethod
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageTextViewholderRecieverBinding
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageBaseViewHolderNew
import sa.t2.ibraq.ui.model.MessageChatView

class MessageTextViewHolderReceiver(viewBinding: MessageTextViewholderRecieverBinding, messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?) : MessageBaseViewHolderNew(viewBinding.root, messageAdapterListener) {
    var viewBinding = viewBinding
    private val TAG = "MessageTextViewHolderReceiver: "
    /**
     * Set only in bind; setText and setupPrimaryData read it, so they must run after bind assigns
     * it.
     */
    private lateinit var msgObject: MessageChatView
    private var viewHolderHighlighted = false
    internal val context: Context
        get() = viewBinding.parentViewReceiver.context

    private var isLastBubbleSame = false
    private lateinit var roomType: RoomType
    /**
     * Decides which LayoutParams subclass handleMarginBubbles casts itemView's params to.
     */
    private var isOutSideAdapter = false
    /**
     * Fields are assigned before the setup calls because those methods read them, and
     * iniAutoLinkText runs before setText because setText uses autoLinkText for bodies that are
     * not emoji-only.
     */
    fun bind(messageChatView: MessageChatView, isLastBubbleSame: Boolean,roomType: RoomType, viewHolderHighlighted: Boolean, isOutSideAdapter: Boolean = false,searchQuery: String?=null) {
        this.isOutSideAdapter = isOutSideAdapter
        this.roomType=roomType
        msgObject = messageChatView
        this.isLastBubbleSame = isLastBubbleSame
        originalMsg = messageChatView
        this.viewHolderHighlighted = viewHolderHighlighted
        setupMessageWay()
        setupPrimaryData()
        handleMarginBubbles()
        handleHighLightSelection(viewHolderHighlighted)
        super.iniAutoLinkText()
        setText(searchQuery)
        // status must be non-null here; a missing eventId or createdBy is passed on as an empty
        // string.
        if (messageChatView.status!!.code < MessageStatus.READ.code) {
                messageAdapterListener?.MarkMessageRead(
                    messageChatView.eventId ?: "", messageChatView.createdBy ?: ""
                )

        }
    }

    private fun setText(searchQuery: String? = null) {
        AppLogger.log(TAG, "setText()")
        val string = msgObject.body
        // Count and emoji-only flag together pick the size pair; for example, a body of exactly
        // two emojis gives onlyEmojis true and count 2, so the count_2 dimens apply, while three
        // or more emojis share the count_3 dimens.
        val count = AXEmojiUtils.getEmojisCount(string)
        val onlyEmojis = AXEmojiUtils.isOnlyEmojis(string)

        if (onlyEmojis) {
            when (count) {
                1 -> {
                    viewBinding.txtViewTextReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_1_text))
                    viewBinding.txtViewTextReceiver?.setEmojiSizeRes(R.dimen.only_emoji_count_1)
                }

                2 -> {
                    viewBinding.txtViewTextReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_2_text))
                    viewBinding.txtViewTextReceiver?.setEmojiSizeRes(R.dimen.only_emoji_count_2)
                }

                else -> {
                    viewBinding.txtViewTextReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.only_emoji_count_3_text))
                    viewBinding.txtViewTextReceiver?.setEmojiSizeRes(R.dimen.only_emoji_count_3)
                }
            }
        } else {
            viewBinding.txtViewTextReceiver?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_emoji_size))
            viewBinding.txtViewTextReceiver?.setEmojiSizeRes(R.dimen.emoji_size)
        }
        // Emoji-only bodies get plain text and a null movement method, which clears link touch
        // handling left by a previously bound message in this recycled holder; other bodies get
        // link spans plus LinkTouchMovementMethod so links react to taps.
        if (onlyEmojis){
             viewBinding.txtViewTextReceiver?.setText(msgObject.body)
            viewBinding.txtViewTextReceiver.movementMethod = null
        }else {
            viewBinding.txtViewTextReceiver?.setText(autoLinkText.makeSpannableString(msgObject.body))
            viewBinding.txtViewTextReceiver.movementMethod = LinkTouchMovementMethod()
        }
        val searchtext = searchQuery

        // Highlighting runs after the text is set so it applies to the current body; a null or
        // empty query skips it.
        if (!searchtext.isNullOrEmpty()) {
            handleHighlightedSearchedMessage(searchtext?:"", viewBinding.txtViewTextReceiver)

        }

        // Listeners are reattached on every bind, and each reads the msgObject field when clicked,
        // so they act on the message bound at that moment.
        viewBinding.txtViewTextReceiver?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(msgObject)
        }
        viewBinding.parentLayout?.setOnClickListener {
            messageAdapterListener?.viewSingleClick(msgObject)
        }
        // Returning true consumes the long press so it is not also handled as a click.
        viewBinding.txtViewTextReceiver?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            return@setOnLongClickListener true
        }

        viewBinding.layoutForwardTextReceiver?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            return@setOnLongClickListener true
        }


        viewBinding.parentLayout?.setOnLongClickListener {
            messageAdapterListener?.onLongClick(msgObject)
            return@setOnLongClickListener true
        }
    }

    override fun setupMessageWay() {
        if (this.viewBinding.parentViewReceiver != null) {


            // isLastBubbleSame selects the bubble_reciever_same drawable instead of
            // bubble_reciever.
            this.viewBinding.parentViewReceiver.background = ContextCompat.getDrawable(
                context,
                if (isLastBubbleSame) R.drawable.bubble_reciever_same
                else {
                    R.drawable.bubble_reciever
                })


        }

    }

    override fun setupPrimaryData() {

        this.viewBinding.txtViewTimeReceiver?.text = msgObject.createdDate.getLastSeenInTime()
        // The sender label is only shown for GROUP rooms.
        if (roomType == RoomType.GROUP) {

            viewBinding.txtViewTextNickName.show()


            // Without a localName, the label is the mobile number taken from senderName followed
            // by senderNickname in text_color_dark; either part becomes empty when null.
            if (msgObject.localName.isNullOrEmpty()){
                viewBinding.txtViewTextNickName.text = span {
                            +(msgObject.senderName?.getMobileNumber()?.toString() ?: "")

                        foregroundColor(ContextCompat.getColor(context, R.color.text_color_dark)) {
                            text(text = msgObject.senderNickname?.toString() ?: "")
                        }


                    }.build()

            }else{
                viewBinding.txtViewTextNickName.text =
                    msgObject.localName
            }

            // A nameColor of 0 leaves the label's current text color unchanged.
            if (msgObject.nameColor!=0){
                viewBinding.txtViewTextNickName.setTextColor(msgObject.nameColor)
            }
        }

        // Comparing to true treats a null isStared as not starred; isForward below is handled the
        // same way.
        if (msgObject.isStared == true) {
            viewBinding.imgViewStaredReceiver?.show()

        } else {
            viewBinding.imgViewStaredReceiver?.hide()
        }
        if (msgObject.isForward == true) {
            viewBinding.layoutForwardTextReceiver.show()

        } else {
            viewBinding.layoutForwardTextReceiver.hide()
        }

    }


    override fun handleMarginBubbles() {
        // The values are raw pixels because setMargins takes pixels: 5 when isLastBubbleSame is
        // true, otherwise 15. Only the top margin changes, and the other three sides are copied
        // back.
        val marginTop = if (isLastBubbleSame) 5 else 15
        // The cast must match the actual parent: LinearLayout params when isOutSideAdapter is
        // true, RecyclerView params otherwise. A mismatched flag throws ClassCastException.
        val marginLayoutParams1: ViewGroup.MarginLayoutParams = if (isOutSideAdapter){
            itemView.layoutParams as LinearLayout.LayoutParams
        }else{
            itemView.layoutParams as RecyclerView.LayoutParams
        }
        marginLayoutParams1.setMargins(
            marginLayoutParams1.leftMargin,
            marginTop,
            marginLayoutParams1.rightMargin,
            marginLayoutParams1.bottomMargin
        )
        // Reassigning layoutParams requests a layout pass so the new margin takes effect.
        itemView.layoutParams = marginLayoutParams1
    }

    override fun handleHighLightSelection(isSelect: Boolean) {
        // The foreground overlay is always replaced, with colorCellSelect or transparent, so a
        // recycled holder does not keep an earlier selection tint.
        viewBinding.parentLayout?.foreground = if (isSelect) {
            ColorDrawable(ContextCompat.getColor(context, R.color.colorCellSelect))
        } else {
            ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
        }

    }


}
