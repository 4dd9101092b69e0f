/*
 * Shows a paged list of MessageChatView items for one room type. Every row is a
 * StarredMessageViewHolder that the adapter creates for the current roomType. Each row is bound
 * with the current user id and a callback that passes ChatListener events on to the listener
 * lambda. The paging library diffs new pages first by message id and then by full equality.
 */
package sa.t2.ibraq.ui.starredMessages

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder.StarredMessageViewHolder
import sa.t2.ibraq.ui.model.MessageChatView

class StarredMessagesAdapter(
    var roomType: RoomType,
    var listener: (ChatListener) -> Unit
) :
    PagingDataAdapter<MessageChatView, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Read once when the adapter is built, so a later change to PreferencesHelper.userID is not
     * seen by existing rows.
     */
    val currentUser = PreferencesHelper.userID

    val userRepo = UserRepo(NetworkService.makeIbraqService())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same holder class, and roomType is read only here. Changing it
        // affects only holders created after the change.
        return StarredMessageViewHolder.create(parent, roomType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatIncome = getItem(position)
        (holder as StarredMessageViewHolder).bind(chatIncome, currentUser) { listener(it) }

    }

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MessageChatView>() {

            override fun areItemsTheSame(oldConcert: MessageChatView, newConcert: MessageChatView): Boolean {
                // Two items with equal ids count as the same row, so only their content is
                // compared next.
                return oldConcert.id == newConcert.id
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldConcert: MessageChatView, newConcert: MessageChatView): Boolean {
                // Uses MessageChatView's equals to decide whether a row must be rebound.
                return oldConcert == newConcert
            }
        }
    }

}
