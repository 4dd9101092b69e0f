/*
 * Lists one contact's entries as rows showing a title, a localized type label, an icon and a
 * checkbox. Toggling a checkbox writes straight into that item's checked flag, so the item list
 * itself holds the selection. bind restores the checkbox from that flag, and getSelectedData reads
 * the flags back.
 */
package sa.t2.ibraq.ui.vcard

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.VCardItem
import sa.t2.ibraq.databinding.ItemVCardBinding

class VCardAdapter(val dataSet: List<VCardItem>, val context: Context) :
    RecyclerView.Adapter<VCardAdapter.ViewHolder>() {
    inner class ViewHolder(val viewBinding: ItemVCardBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        init {
            // The listener is attached once per holder. It finds its item through layoutPosition
            // at the moment the box changes.
            viewBinding.cbChecked.setOnCheckedChangeListener { _, isChecked ->
                dataSet[layoutPosition].checked = isChecked
            }
        }

        fun bind(vCardItem: VCardItem) {
            viewBinding.tvTitle.text = vCardItem.title
            viewBinding.tvDesc.text = getDescLocalizedName(vCardItem.desc)
            viewBinding.ivType.setImageResource(vCardItem.icon)
            // The box is reset from the item on every bind because recycled views still carry the
            // previous row's state.
            viewBinding.cbChecked.isChecked = vCardItem.checked
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val from = LayoutInflater.from(viewGroup.context)
        val itemView = ItemVCardBinding.inflate(from, viewGroup, false)
        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(dataSet[position])
    }

    override fun getItemCount() = dataSet.size

    fun getSelectedData(): List<VCardItem> {
        // Returns only the items whose checked flag is true, or an empty list when none are.
        return dataSet.filter { it.checked }
    }

    /**
     * The match ignores case, so "CELL" or "Cell" gives the mobile label. A null value or any
     * other type, such as "fax", falls through to the "other" label.
     */
    private fun getDescLocalizedName(desc: String?) = when {
        desc?.toLowerCase() == "cell" -> context.getString(R.string.mobile)
        desc?.toLowerCase() == "home" -> context.getString(R.string.home)
        desc?.toLowerCase() == "work" -> context.getString(R.string.work)
        else -> context.getString(R.string.other)
    }
}
