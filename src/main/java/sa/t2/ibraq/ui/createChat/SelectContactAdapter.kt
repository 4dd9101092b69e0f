/*
 * Shows a selectable contact list without member or search modes. Rows are bound from
 * contactListFiltered, and picks are kept in selectedContact across filtering and rebinding. The
 * add callback skips users who are already there, so selecting the same user twice still leaves
 * one entry. The filter property builds a new Filter on each read, which matches users by name or
 * by a plain substring of the id.
 */
package sa.t2.ibraq.ui.createChat

import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.db.model.UserEntity
import java.util.Locale

class SelectContactAdapter(
    var contacList: List<UserEntity>
) : RecyclerView.Adapter<ContactViewHolder>() {

    /**
     * Starts as a copy of the full list, so every contact shows before any filtering.
     */
    var contactListFiltered = ArrayList(contacList)
    val selectedContact: ArrayList<UserEntity> = arrayListOf()


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactViewHolder {
        return ContactViewHolder.create(parent)

    }


    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val currentItem = contactListFiltered[position]
        // The checked flag comes from selectedContact, so a recycled row shows whether its own
        // user is currently picked.
        holder.bind(
            currentItem,
            { if (!selectedContact.contains(it)) selectedContact.add(it) },
            { if (selectedContact.contains(it)) selectedContact.remove(it) },
            selectedContact.contains(currentItem)
        )


    }


    override fun getItemCount() = contactListFiltered.size

    val filter: Filter
        get() = object : Filter() {
            protected override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query = charSequence.toString()
                // For example, the query "sa" matches the name "Sara" after both are lowercased,
                // and "555" matches any id that contains those digits.
                val filtered = if (query.isEmpty()) {
                    ArrayList(contacList)
                } else {
                    val filteredContacList = ArrayList<UserEntity>()
                    contacList.forEach {
                        // Match the name case-insensitively, or the id as typed
                        if (it.getRealName()?.lowercase(Locale.getDefault())
                                ?.contains(query.lowercase(Locale.getDefault())) == true
                            || it.id.contains(query)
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

            protected override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Android calls publishResults on the main thread once filtering finishes, so
                // replacing the list and refreshing happen together there.
                contactListFiltered = filterResults.values as ArrayList<UserEntity>
                notifyDataSetChanged()
            }
        }

    override fun getItemViewType(position: Int): Int {
        // Each position becomes its own view type, so a holder is only reused for the same
        // position.
        return position
    }

}
