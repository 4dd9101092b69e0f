/*
 * Renders one starred message as a list row: a header with the author's circular picture and name,
 * a date, and an inner chat bubble chosen by message type and by whether the signed-in user wrote
 * it. `bind` drives the work. It classifies the message with `getItemType`, builds a matching
 * inner view holder, binds it, and nests its view in the row. Clicks report the message back
 * through the listener as an `OpenMessage`. Type codes that have no dedicated bubble fall back to
 * the generic `MessageViewHolder`.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.MessageDocumentHolderReceiverBinding
import sa.t2.ibraq.databinding.MessageDocumentHolderSenderBinding
import sa.t2.ibraq.databinding.MessageImageHolderRecieverBinding
import sa.t2.ibraq.databinding.MessageImageHolderSenderBinding
import sa.t2.ibraq.databinding.MessageSoundViewHolderBinding
import sa.t2.ibraq.databinding.MessageSoundViewHolderReceiverBinding
import sa.t2.ibraq.databinding.MessageTextViewholderRecieverBinding
import sa.t2.ibraq.databinding.MessageTextViewholderSenderBinding
import sa.t2.ibraq.databinding.MessageVideoHolderRecieverBinding
import sa.t2.ibraq.databinding.MessageVideoHolderSenderBinding
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.getDateFormat
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenMessage
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageDocumentViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageImageViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageSoundViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageTextViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageVideoViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageDocumentViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageImageViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageSoundViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageTextViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageVideoViewHolderSender
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * `parent` is the list the row lives in. It serves as the inflation parent for every inner bubble,
 * and its context must be an Activity. `roomType` is forwarded unchanged to each bubble bind and
 * to `MessageViewHolder.create`.
 */
class StarredMessageViewHolder(
    view: View,
    var parent: ViewGroup,
    var roomType: RoomType

) : RecyclerView.ViewHolder(view) {


    companion object {
        /**
         * Sender codes run from 1 to 9 and receiver codes from 10 to 18. Each receiver code is its
         * sender code plus 9, so text is 1 when sent and 10 when received. No constant uses 0,
         * which `getItemType` returns for the generic path.
         */
        const val VIEW_TYPE_TEXT_SENDER = 1
        const val VIEW_TYPE_IMAGE_SENDER = 2
        const val VIEW_TYPE_AUDIO_SENDER = 3
        const val VIEW_TYPE_VIDEO_SENDER = 4
        const val VIEW_TYPE_CONTACT_SENDER = 5
        const val VIEW_TYPE_LOCATION_SENDER = 6
        const val VIEW_TYPE_DOCUMENT_SENDER = 7
        const val VIEW_TYPE_FILE_SENDER = 8
        const val VIEW_TYPE_CALL_SENDER = 9
        const val VIEW_TYPE_TEXT_RECEIVER = 10
        const val VIEW_TYPE_IMAGE_RECEIVER = 11
        const val VIEW_TYPE_AUDIO_RECEIVER = 12
        const val VIEW_TYPE_VIDEO_RECEIVER = 13
        const val VIEW_TYPE_CONTACT_RECEIVER = 14
        const val VIEW_TYPE_LOCATION_RECEIVER = 15
        const val VIEW_TYPE_DOCUMENT_RECEIVER = 16
        const val VIEW_TYPE_FILE_RECEIVER = 17
        const val VIEW_TYPE_CALL_RECEIVER = 18

        /**
         * Inflates with attachToRoot false because RecyclerView attaches item views itself.
         * `parent` and `roomType` are kept for building inner bubbles later.
         */
        fun create(parent: ViewGroup, roomType: RoomType): StarredMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_starred_message, parent, false)
            return StarredMessageViewHolder(
                view,
                parent,
                roomType
            )
        }
    }

    /**
     * Order matters: clear the old bubble, fill the header, build the bubble, bind it, then attach
     * it. The click and date are set last, after `item` is known to be non-null. `currentUser`
     * only reaches the generic holder, while sender versus receiver is decided from
     * `PreferencesHelper.userID`.
     */
    fun bind(item: MessageChatView?, currentUser: String, listener: (ChatListener) -> Unit) {

        // A recycled row still holds the bubble added by its previous bind. Every bind adds a new
        // one, so without this clear the bubbles would pile up.
        itemView.findViewById<LinearLayout>(R.id.layoutInternalView).removeAllViewsInLayout()
        itemView.findViewById<ImageView>(R.id.imgProfile).loadCircleImage(item?.msgThumbnailURL ?: "")
        itemView.findViewById<TextView>(R.id.textName).text = item?.realName


        // A fresh inner holder is built on every bind and is not kept in a field.
        // `getInternalViewHolder` accepts null, but the non-null assertion in the next call throws
        // for a null item, so callers must pass a message.
        val internalViewHolder =
            getInternalViewHolder(item)

        bindInternalView(
            internalViewHolder,
            item!!,
            currentUser,
            listener
        )

        // The bubble's view is added only after it is bound, so it enters the row already filled.
        itemView.findViewById<LinearLayout>(R.id.layoutInternalView)
            .addView(internalViewHolder.itemView)

        // After the assertion above, `item` is smart-cast to non-null here. The fallbacks
        // therefore apply only to null fields, for example a null `id` sends `messageId` 0.
        itemView.setOnClickListener {
            listener(
                OpenMessage(
                    roomId = item?.roomId ?: "",
                    messageId = item?.id ?: 0
                )
            )
        }
        itemView.findViewById<TextView>(R.id.txtViewLastMessageDate)
            .text = item.createdDate.getDateFormat()



    }

    /**
     * Maps the code from `getItemType` to a new holder. Each binding is inflated against `parent`
     * with attachToRoot false, and its view is later added to `layoutInternalView`. Any code
     * without a branch here, including 0 and the location and contact codes, gets
     * `MessageViewHolder.create`. The branches must stay paired with `bindInternalView`, which
     * casts by the same code.
     */
    private fun getInternalViewHolder(item: MessageChatView?): RecyclerView.ViewHolder {
        // Casting the context to Activity throws ClassCastException if the list was created from
        // any other kind of context.
        val layoutInflater = (parent.context as Activity).layoutInflater

        return when (getItemType(item)) {
            VIEW_TYPE_TEXT_SENDER -> {
                val binding =
                    MessageTextViewholderSenderBinding.inflate(layoutInflater!!, parent, false)
                MessageTextViewHolderSender(binding, null)
            }
            VIEW_TYPE_IMAGE_SENDER -> {
                val binding =
                    MessageImageHolderSenderBinding.inflate(layoutInflater!!, parent, false)
                MessageImageViewHolderSender(binding, null)
            }
            VIEW_TYPE_AUDIO_SENDER -> {
                val binding =
                    MessageSoundViewHolderBinding.inflate(layoutInflater!!, parent, false)
                MessageSoundViewHolderSender(binding, null)
            }
            VIEW_TYPE_VIDEO_SENDER -> {
                val binding =
                    MessageVideoHolderSenderBinding.inflate(layoutInflater!!, parent, false)
                MessageVideoViewHolderSender(binding, null)
            }

            VIEW_TYPE_CALL_SENDER -> {
                // The call row is built directly from `parent` rather than from a view binding.
                MessagePagerAdapter.CallViewHolder(parent)
            }
            VIEW_TYPE_DOCUMENT_SENDER -> {
                val binding = MessageDocumentHolderSenderBinding.inflate(
                    layoutInflater!!, parent, false

                )
                return MessageDocumentViewHolderSender(binding, null)
            }
            VIEW_TYPE_TEXT_RECEIVER -> {
                val binding =
                    MessageTextViewholderRecieverBinding.inflate(layoutInflater!!, parent, false)
                MessageTextViewHolderReceiver(binding, null)
            }
            VIEW_TYPE_IMAGE_RECEIVER -> {
                val binding =
                    MessageImageHolderRecieverBinding.inflate(layoutInflater!!, parent, false)
                MessageImageViewHolderReceiver(binding, null)
            }
            VIEW_TYPE_AUDIO_RECEIVER -> {
                val binding =
                    MessageSoundViewHolderReceiverBinding.inflate(layoutInflater!!, parent, false)
                MessageSoundViewHolderReceiver(binding, null)
            }
            VIEW_TYPE_VIDEO_RECEIVER -> {
                val binding =
                    MessageVideoHolderRecieverBinding.inflate(layoutInflater!!, parent, false)
                MessageVideoViewHolderReceiver(binding, null)
            }

            VIEW_TYPE_CALL_RECEIVER -> {
                MessagePagerAdapter.CallViewHolder(parent)
            }
            VIEW_TYPE_DOCUMENT_RECEIVER -> {
                val binding = MessageDocumentHolderReceiverBinding.inflate(
                    layoutInflater!!, parent, false

                )
                return MessageDocumentViewHolderReceiver(binding, null)
            }

            else -> MessageViewHolder.create(parent, roomType)
        }
    }

    /**
     * Recomputes the type code and casts `holder` to the class `getInternalViewHolder` built for
     * that code. If the two `when` blocks ever map a code differently, the cast throws
     * ClassCastException. Every bubble branch passes `roomType` and false for both
     * `isLastBubbleSame` and `viewHolderHighlighted`. The generic branch passes `isGroup` false
     * along with `currentUser` and `listener`.
     */
    private fun bindInternalView(
        holder: RecyclerView.ViewHolder,
        item: MessageChatView,
        currentUser: String,
        listener: (ChatListener) -> Unit

    ) {
        when (getItemType(item)) {
            VIEW_TYPE_TEXT_SENDER -> (holder as MessageTextViewHolderSender).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_IMAGE_SENDER -> (holder as MessageImageViewHolderSender).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_AUDIO_SENDER -> (holder as MessageSoundViewHolderSender).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_VIDEO_SENDER -> (holder as MessageVideoViewHolderSender).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )

            // Call rows are bound with the message alone, without `roomType` or the bubble flags.
            VIEW_TYPE_CALL_SENDER -> (holder as MessagePagerAdapter.CallViewHolder).bindTo(
                item
            )
            VIEW_TYPE_DOCUMENT_SENDER -> (holder as MessageDocumentViewHolderSender).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_TEXT_RECEIVER -> (holder as MessageTextViewHolderReceiver).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_IMAGE_RECEIVER -> (holder as MessageImageViewHolderReceiver).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_AUDIO_RECEIVER -> (holder as MessageSoundViewHolderReceiver).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            VIEW_TYPE_VIDEO_RECEIVER -> (holder as MessageVideoViewHolderReceiver).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )

            VIEW_TYPE_CALL_RECEIVER -> (holder as MessagePagerAdapter.CallViewHolder).bindTo(
                item
            )
            VIEW_TYPE_DOCUMENT_RECEIVER -> (holder as MessageDocumentViewHolderReceiver).bind(
                item,
                isLastBubbleSame = false,
                roomType = roomType,
                viewHolderHighlighted = false
            )
            else -> (holder as MessageViewHolder).bind(item, currentUser, isGroup = false, listener)

        }
    }

    /**
     * Returns 0 when message or its type is null, or the type has no row of its own. Otherwise the
     * return inside apply leaves this function with a type code.
     */
    private fun getItemType(message: MessageChatView?): Int {

        message?.type?.apply {
            // Types without a row of their own get 0, which the generic MessageViewHolder shows.
            return when (this) {
                // Each type splits on authorship the same way. A text message whose `createdBy`
                // equals `PreferencesHelper.userID` yields 1 (sender); any other author, including
                // a null `createdBy` when the stored id is set, yields 10 (receiver).
                MessageType.TEXT -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_TEXT_SENDER
                    } else {
                        VIEW_TYPE_TEXT_RECEIVER
                    }
                }
                MessageType.IMAGE -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_IMAGE_SENDER
                    } else {
                        VIEW_TYPE_IMAGE_RECEIVER
                    }
                }
                MessageType.AUDIO -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_AUDIO_SENDER
                    } else {
                        VIEW_TYPE_AUDIO_RECEIVER
                    }
                }
                MessageType.VIDEO -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_VIDEO_SENDER
                    } else {
                        VIEW_TYPE_VIDEO_RECEIVER
                    }
                }
                // Location and contact messages get their own codes (6 or 15, and 5 or 14).
                // However, neither holder factory has a branch for them, so they are still shown
                // by the generic `MessageViewHolder`.
                MessageType.LOCATION -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_LOCATION_SENDER
                    } else {
                        VIEW_TYPE_LOCATION_RECEIVER
                    }
                }
                MessageType.CONTACT -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_CONTACT_SENDER
                    } else {
                        VIEW_TYPE_CONTACT_RECEIVER
                    }
                }
                MessageType.DOCUMENT -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_DOCUMENT_SENDER
                    } else {
                        VIEW_TYPE_DOCUMENT_RECEIVER
                    }
                }
                // Call messages map to 9 or 18. Both codes build and bind the same
                // `CallViewHolder` class, so authorship does not change the holder used.
                MessageType.CALL_MESSAGE -> {
                    if (message?.createdBy == PreferencesHelper.userID) {
                        VIEW_TYPE_CALL_SENDER
                    } else {
                        VIEW_TYPE_CALL_RECEIVER
                    }
                }
                else -> 0
            }
        }

        return 0

    }
}
