/*
 * Shows UserEntity contacts in a RecyclerView and narrows them by a search text. The adapter holds
 * the full list and a filtered copy. Binding and the item count read only the filtered copy.
 * newData resets both lists, and the filter's publishResults replaces the filtered copy before it
 * notifies. Each bound row gets the select and call callbacks, which both take a String.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import sa.t2.ibraq.db.model.UserEntity

class ContactAdapter(
    var contacList: List<UserEntity>,
    val onContactSelect: (String) -> Unit,
    val callContact: (String) -> Unit,
) :
    RecyclerView.Adapter<ContactViewHolder>() {

    var contactListFiltered = ArrayList(contacList) //list to hold filterlist

    /**
     * Using the position as the view type makes every row its own type, so a holder is never
     * reused for a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(contactListFiltered[position], onContactSelect, callContact)

    }

    fun newData(contacList: List<UserEntity>) {
        this.contacList = contacList
        contactListFiltered = ArrayList(contacList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return contactListFiltered.size
    }

    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores a copy of the whole list.
                val filtered = if (charString.isEmpty()) {
                    ArrayList(contacList)
                } else {
                    val filteredList = ArrayList<UserEntity>()
                    // The real name is matched without regard to case under the default locale,
                    // but the id is matched case-sensitively against the raw query. For example,
                    // "Ab" matches the name "abc" but not the id "abc".
                    for (item in contacList) {
                        // match on real name or id
                        if (item.getRealName()?.lowercase(Locale.getDefault())
                                ?.contains(charString.lowercase(Locale.getDefault())) == true || item.id
                                .contains(charSequence)
                        ) {
                            filteredList.add(item)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // This cast relies on performFiltering always storing an ArrayList of UserEntity
                // in values.
                contactListFiltered = filterResults.values as ArrayList<UserEntity>
                notifyDataSetChanged()
            }
        }
    }

}
