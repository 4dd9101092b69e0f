/*
 * Binds a received contact-card chat message to its row: it shows the contact name, the send time,
 * an optional group nickname and the forward and star markers, and wires a long press that reports
 * the message to the listener. A background coroutine looks the contact's number up through
 * UserRepo, then switches to the main thread to show either the message button or the invite
 * button. The create method inflates the row and pairs it with the repo that this lookup needs.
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
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView

class RecieverContactViewHolder(var view: View, var userRepo: UserRepo) :
    BaseViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup, userRepo: UserRepo): RecieverContactViewHolder {
            // Inflating with attachToRoot set to false leaves adding the view to the parent for
            // RecyclerView to do.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_receiver_contact, parent, false)
            return RecieverContactViewHolder(view, userRepo)
        }
    }

    fun bind(
        isGroup: Boolean,
        item: MessageChatView?,
        listener: (ChatListener) -> Unit
    ) {
        try {
            // The contact body holds the name and the number separated by a comma.
            val splitedData = item?.body?.split(",")
            // For the body "A,123" the name shown is "A". Splitting a non-null string always gives
            // at least one field, and a null body shows an empty name.
            itemView.findViewById<TextView>(R.id.txtViewContactName).text =
                splitedData?.get(0) ?: ""

            itemView.findViewById<TextView>(R.id.btnMessage).setOnClickListener {

            }
            itemView.findViewById<TextView>(R.id.btnAddContact).setOnClickListener {

            }
            // The sender's nickname is bound only for group chats.
            if (isGroup) {
                bindNickNameInGroup(item, itemView.findViewById<TextView>(R.id.nickNameInGroup))

            }

            itemView.findViewById<AppCompatTextView>(R.id.txtViewTime).text =
                item?.let { it.createdDate.getLastSeenInTime() }
            itemView.setOnLongClickListener {

                // Returning true consumes the long press, so no normal click follows it.
                listener(LongClick(item!!))
                true
            }
            // The repo lookup runs on the IO dispatcher, and the result is applied on Main because
            // views may only be changed on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                // The number is the second comma-separated field of the body; a body with no comma
                // gives a blank number.
                val  phoneNumber=item?.body?.split(",")?.getOrNull(1) ?: ""
                val user = userRepo.isUserExist(phoneNumber)
                withContext(Dispatchers.Main) {
                    if (user != null) {
                        itemView.findViewById<TextView>(R.id.btnInvite).hide()
                        itemView.findViewById<TextView>(R.id.btnMessage).show()

                    } else {
                        itemView.findViewById<TextView>(R.id.btnInvite).show()
                        itemView.findViewById<TextView>(R.id.btnMessage).hide()

                    }
                }

            }

            itemView.findViewById<TextView>(R.id.btnInvite).setOnClickListener {

            }
            checkMessageForward(item, itemView.findViewById<LinearLayout>(R.id.layoutForward))
            checkStaredMessage(item?.isStared, itemView.findViewById<ImageView>(R.id.imgViewStared))

        } catch (e: Exception) {

        }
    }

}
