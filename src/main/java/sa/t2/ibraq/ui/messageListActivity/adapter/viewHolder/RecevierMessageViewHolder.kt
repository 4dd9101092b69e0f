/*
 * Fills one received chat message into a list cell: the time text, the group nickname, the forward
 * layout, the star icon and an optional quoted reply. Long presses and taps on the reply view are
 * passed to the listener lambda as LongClick and ScrollTo events. The holder remembers the last
 * bound item so that the background reply lookup can tell whether the cell was rebound before it
 * applies its result. Instances come from create.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.R
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.messageListActivity.adapter.ScrollTo
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.ReplyView

class RecevierMessageViewHolder(var view: View) : BaseViewHolder(view) {

    /**
     * The item most recently passed to bind. The Main-thread callback compares it by identity, so
     * a late reply lookup never writes into a cell that now shows another message.
     */
    private var boundItem: MessageChatView? = null


    fun bind(isGroup: Boolean, item: MessageChatView?, listener: (ChatListener) -> Unit) {

        itemView.findViewById<AppCompatTextView>(
            R.id.txtViewTime
        ).text = item?.createdDate?.getLastSeenInTime()

        // Only group chats fill the nickname view; in one-to-one chats it is left as the layout or
        // an earlier bind set it.
        if (isGroup){
            val txtNickName = itemView.findViewById<TextView>(R.id.nickNameInGroup)
            bindNickNameInGroup(item, txtNickName)
        }


        itemView.setOnLongClickListener {
            listener(LongClick(item!!))
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }

        val layoutForward = itemView.findViewById<LinearLayout>(R.id.layoutForward)

        checkMessageForward(item, layoutForward)

        val imgViewStared = itemView.findViewById<ImageView>(R.id.imgViewStared)
        checkStaredMessage(item?.isStared, imgViewStared)

        // Load the replied-to message off the main thread, then show it in the reply view
        boundItem = item
        val replyLayout = itemView.findViewById<ReplyView>(R.id.replyLayout)
        // A recycled cell may still show the previous message's reply, so the view is hidden first
        // and shown again only after a lookup finds a row.
        replyLayout.visibility = View.GONE
        if (item?.reply_msg_id?.isNotEmpty() == true) {
            // The lookup runs on IO and the view is touched only back on Main. When no reply row
            // is found, or the row was rebound meanwhile, the reply view stays hidden or untouched.
            CoroutineScope(Dispatchers.IO).launch {
                val db = IbraqDatabase.getInstance()
                val replyMessage = db.messageDAO().getReplyMessage(item?.reply_msg_id ?: "")
                if (replyMessage!=null){
                    withContext(Dispatchers.Main) {
                        if (boundItem === item) {
                            val replyView = itemView.findViewById<ReplyView>(R.id.replyLayout)
                            replyView.setMessage(replyMessage)
                            replyView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        itemView.findViewById<ReplyView>(R.id.replyLayout).setOnClickListener {
            // adapterPosition is read when the tap happens rather than at bind time, so it gives
            // the cell's current position. The id is empty when the item has no reply id.
            listener(ScrollTo(adapterPosition, item?.reply_msg_id ?: ""))
        }


    }

    companion object {
        fun create(parent: ViewGroup): RecevierMessageViewHolder {
            // attachToRoot is false because RecyclerView attaches the view itself; parent only
            // supplies the layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_receiver_message, parent, false)
            return RecevierMessageViewHolder(
                view
            )
        }
    }
}
