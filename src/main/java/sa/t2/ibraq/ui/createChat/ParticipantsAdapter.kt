/*
 * Shows users in a RecyclerView either as a checklist for picking participants or, in search mode,
 * as rows that open a chat. Rows are bound from contactListFiltered, which getFilter rebuilds from
 * contacList by matching the name or mobile number and then publishes with a full refresh. Picks
 * live in selectedContact; the holder's add and remove callbacks change it, and each bind reads it
 * back. Ids in membersList mark users who are already members, and those rows are locked.
 */
package sa.t2.ibraq.ui.createChat

import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import java.util.Locale

class ParticipantsAdapter(
    var contacList: List<UserEntity>,
    var membersList: ArrayList<String>,
    var isSearch: Boolean,
    var openChat: (String) -> Unit
) : RecyclerView.Adapter<ParticipantsViewHolder>() {

    /**
     * Selection is kept here rather than in the row views, so it survives filtering and recycling;
     * contains and remove match users by equals.
     */
    val selectedContact: ArrayList<UserEntity> = arrayListOf()
    /**
     * Starts as a copy of the full list, so every contact shows before any query is typed.
     */
    var contactListFiltered = ArrayList(contacList)


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantsViewHolder {

        return ParticipantsViewHolder.create(parent)

    }


    override fun onBindViewHolder(holder: ParticipantsViewHolder, position: Int) {
        val currentItem = contactListFiltered[position]
        // The checked flag is read from selectedContact on every bind, so a recycled row shows its
        // own user's state. Membership is looked up by user id, not by object.
        holder.bind(
            currentItem,
            { selectedContact.add(it) },
            { if (selectedContact.contains(it)) selectedContact.remove(it) },
            selectedContact.contains(currentItem),
            membersList.contains(currentItem.id),
            isSearch,
            {
                openChat(it)
            }
        )


    }


    override fun getItemCount() = contactListFiltered.size

    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query = charSequence.toString()
                // An empty query gives back a fresh copy of the whole list; for example, clearing
                // the search box shows every contact again.
                val filtered = if (query.isEmpty()) {
                    ArrayList(contacList)
                } else {
                    val filteredContacList = ArrayList<UserEntity>()
                    contacList.forEach {
                        // Match the name case-insensitively, or the mobile number as typed
                        if (it.getRealName()?.lowercase(Locale.getDefault())
                                ?.contains(query.lowercase(Locale.getDefault())) == true
                            || it.id.getMobileNumber().contains(query)
                        ) {
                            filteredContacList.add(it)
                        }

                    }
                    filteredContacList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Android runs publishResults on the main thread after performFiltering finishes
                // on a worker thread, so the list swap and the refresh happen together there.
                contactListFiltered = filterResults.values as ArrayList<UserEntity>
                notifyDataSetChanged()
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position
    }

}
