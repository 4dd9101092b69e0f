/*
 * Renders a sent contact-card chat cell whose message body holds comma-separated fields. The first
 * field is shown as the contact name, and the second is used as a user id. bind lets the base
 * holder fill time and delivery status first. It then sets a long-press that reports the item, and
 * starts a UserRepo lookup off the main thread whose result chooses between the message and invite
 * buttons. Forward and star markers are set last.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.FileNotFoundException
import kotlinx.android.synthetic.main.cell_sender_contact.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.R
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.LongClick
import sa.t2.ibraq.ui.model.MessageChatView

class SenderContactViewHolder(
    view: View,
    var userRepo: UserRepo,
) : BaseViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup, userRepo: UserRepo): SenderContactViewHolder {
            // Inflates with attachToRoot false so the RecyclerView attaches the cell itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_sender_contact, parent, false)
            return SenderContactViewHolder(view, userRepo)
        }
    }

    var view: View = view

    fun bind(item: MessageChatView?, listener: (ChatListener) -> Unit) {
        super.bindTextMessage(item, itemView.txtViewTime, itemView.imgViewStatus)
        try {

            // For a body "Ana,42" the list is ["Ana", "42"]; a null item or body leaves the list
            // null, so the name becomes empty.
            val list = item?.body?.split(",")

            itemView.txtViewContactName.text = list?.get(0) ?: ""

            itemView.btnMessage.setOnClickListener {

            }

            itemView.setOnLongClickListener {

                listener(LongClick(item!!))
                true
            }

            CoroutineScope(Dispatchers.IO).launch {
                // The body is split again here. A body without a comma has no second field, so the
                // lookup runs with an empty id.
                var userId = item?.body?.split(",")?.getOrNull(1) ?: ""
                val exists = userRepo.isUserExist(userId) != null
                // The repository result is computed on IO but the views are touched only on Main;
                // afterwards exactly one of the two buttons is visible.
                withContext(Dispatchers.Main) {
                    if (exists) {
                        itemView.btnInvite.hide()
                        itemView.btnMessage.show()
                    } else {
                        itemView.btnInvite.show()
                        itemView.btnMessage.hide()
                    }
                }
            }


            itemView.btnInvite.setOnClickListener {

            }

            //check if the message is forwarded
            checkMessageForward(item, itemView.layoutForward)

            // Show stared view if we have stared message.
            checkStaredMessage(item?.isStared, itemView.imgViewStared)

        } catch (e: FileNotFoundException) {
        }
    }
}
