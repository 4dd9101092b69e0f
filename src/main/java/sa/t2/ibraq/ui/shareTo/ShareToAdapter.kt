/*
 * Backs a RecyclerView of share targets with the full list, the visible filtered list and the
 * selection. Rows bind through ContactViewHolder, with addUser and removeUser as click callbacks
 * that report through newSelected and redraw all rows. getFilter searches, and closeFilter
 * restores the full list plus the selection.
 */
package sa.t2.ibraq.ui.shareTo

import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.ChatShareView
import sa.t2.ibraq.helper.toastAlert

class ShareToAdapter(private var allRows: ArrayList<ChatShareView>, var newSelected: () -> Unit) :
    RecyclerView.Adapter<ContactViewHolder>() {
    var isFilterEnabled = false
    /**
     * Starts as the same list instance as allRows, not a copy.
     */
    var filteredList: ArrayList<ChatShareView> = allRows
    val selectedContact = arrayListOf<ChatShareView>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val item = filteredList[position]
        // Because getItemViewType returns the position, each row also gets its own view type, and
        // its holder is never reused.
        holder.setIsRecyclable(false)
        holder.bind(item, ::addUser,::removeUser,contain(item))
    }

    /**
     * A contact counts as selected when any entry shares both its eventId and its mobileNumber.
     */
    private fun contain(userEntity: ChatShareView) =
        selectedContact.filter { it.eventId == userEntity.eventId && it.mobileNumber == userEntity.mobileNumber }
            .isNotEmpty()


    override fun getItemCount(): Int = filteredList.size

    private fun addUser(userEntity: ChatShareView) {
        // At most five contacts can be selected. With five already chosen, a sixth tap only shows
        // the limit toast, yet newSelected and the redraw still run.
        if (selectedContact.size < 5) {
            selectedContact.add(userEntity)
        } else {
            toastAlert(R.string.alert_limit_share)
        }
        newSelected()
        notifyDataSetChanged()
    }
    private fun removeUser(userEntity: ChatShareView) {
        if(contain(userEntity)){
            selectedContact.remove(userEntity)
            notifyDataSetChanged()
            newSelected()
        }
    }


    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun closeFilter() {
        isFilterEnabled = false
        filteredList = allRows
        // union drops duplicates by equality, so selected contacts that are missing from allRows
        // are appended after it.
        filteredList = filteredList.union(selectedContact).toCollection(ArrayList())
        notifyDataSetChanged()
    }

    fun openFilter() {
        isFilterEnabled = true
        filteredList = allRows
    }

    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val originalString = charSequence.toString()
                var result = filteredList
                // An empty query keeps the current list unless search mode is on, in which case
                // every row comes back.
                if (originalString.isEmpty()) {
                    if (isFilterEnabled) {
                        result = allRows
                    }
                } else {
                    val filtered = ArrayList<ChatShareView>()
                    for (item in allRows) {
                        // Names match case-insensitively in the default locale, while mobile
                        // numbers match the raw query; for example, the query "055" keeps any
                        // number containing 055.
                        if ((item.name?.lowercase(Locale.getDefault())
                                ?.contains(originalString.lowercase(Locale.getDefault())) == true) || item.mobileNumber?.contains(
                                charSequence
                            ) == true
                        ) {
                            filtered.add(item)
                        }
                    }
                    result = filtered
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, results: FilterResults) {
                filteredList = results.values as ArrayList<ChatShareView>
                notifyDataSetChanged()

            }

        }
    }

}
