/*
 * Shows members in a RecyclerView and narrows them by a search string. The adapter keeps the full
 * list and a filtered copy; only the copy is bound and counted, so positions refer to it.
 * getFilter's performFiltering builds a new list from the full list, and publishResults swaps it
 * in and redraws. A click reports the row's adapter position and member to the optional
 * MentionListener.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.size.Scale

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.databinding.CellMentionMembersBinding
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

class MentionMembersAdapter(
    var list: List<MembersView>, val listener: MentionListener? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as a copy of list, so every member shows until a filter is published; reassigning
     * list later does not change it.
     */
    var listFiltered = ArrayList<MembersView>(list)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mItem = listFiltered[position]
        mItem?.let {
            (holder as MentionViewHolder).bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
        val viewBinding =
            CellMentionMembersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MentionViewHolder(viewBinding)
    }

    override fun getItemCount(): Int {
        return listFiltered.size
    }

    inner class MentionViewHolder(var viewBinding: CellMentionMembersBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(item: MembersView) {
            viewBinding.imgViewProfile.load(item.avatarUrl) {
                scale(Scale.FILL)
                transformations(CircleCropTransformationWithBorder())
                placeholder(R.drawable.ic_avatar)
                fallback(R.drawable.ic_avatar)
                error(R.drawable.ic_avatar)
            }
            viewBinding.txtViewProfileName.text = item.getNameMention()
            viewBinding.root.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it gives the row's position
                // within listFiltered at that moment, not at bind time.
                listener?.onMentionMember(bindingAdapterPosition, item)
            }
        }
    }

    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val newList: ArrayList<MembersView>
                // An empty query restores a copy of the whole list.
                if (charString.isEmpty()) {
                    newList = ArrayList(list)
                } else {
                    val filteredList = ArrayList<MembersView>()
                    // A member matches on its name (case-insensitive) or on its id
                    for (row in list) {
                        // Example: the query "Al" matches localName "alice" through lowercasing,
                        // but the id test is case-sensitive, so an id matches only if it contains
                        // "Al" exactly.
                        if (row.localName?.toLowerCase()?.contains(charString.toLowerCase()) == true ||
                            row.id?.contains(charString) == true
                        ) {
                            filteredList.add(row)
                        }
                    }
                    newList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = newList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The cast holds because performFiltering always stores an ArrayList;
                // notifyDataSetChanged redraws every row since no diff is computed.
                listFiltered = filterResults.values as ArrayList<MembersView>
                notifyDataSetChanged()
            }
        }
    }


    interface MentionListener {
        fun onMentionMember(
            position: Int,
            membersView: MembersView
        )
    }
}
