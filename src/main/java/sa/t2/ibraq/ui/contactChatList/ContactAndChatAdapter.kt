/*
 * Pages contact and chat rows into a list, showing each row's image and name and managing a shared
 * multi-selection. The diffCallback matches rows by id and compares content by equality.
 * onCreateViewHolder reads listUIType to decide whether long-press can select and whether every
 * tap selects. Each bind sets the click handlers and the selected look from the childSelected
 * list. selectChild toggles membership in that list, tells actionListener, and redraws all rows so
 * every mark stays in step.
 */
package sa.t2.ibraq.ui.contactChatList

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.load

import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ItemContactAndChatBinding
import sa.t2.ibraq.db.enum_.ListUIType
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show

/**
 * listUIType is read only when view holders are created, so changing it later affects only holders
 * made afterwards.
 */
class ContactAndChatAdapter(
    var listUIType: ListUIType,
    var actionListener: ContactAndChatListener? = null
) :
    PagingDataAdapter<ContactAndChatModel, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * newGroup fires for group-header rows, newChildSelect after every selection toggle, and
     * onChildSelect for a plain tap when no selection mode is active.
     */
    interface ContactAndChatListener {
        fun onChildSelect(chatAndChatModel: ContactAndChatModel)
        fun newChildSelect()
        fun newGroup()
    }

    /**
     * Membership is tested with contains, so it relies on the model's equals. selectChild's toggle
     * keeps each item in the list at most once.
     */
    var childSelected: ArrayList<ContactAndChatModel> = arrayListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // getItem can return null for a row not yet loaded; such a row is left as its recycled
        // view last showed it.
        if (item != null) {
            (holder as CellViewHolder).bind(
                item,
                itemSelect = isItemSelect(item)
            )
        }
    }

    inner class CellViewHolder(
        var itemContactAndChatBinding: ItemContactAndChatBinding,
        var isAllowedMultipleSelect: Boolean = false,
        var forceMultiSelect: Boolean = false
    ) : RecyclerView.ViewHolder(itemContactAndChatBinding.root) {

        fun bind(model: ContactAndChatModel?, itemSelect: Boolean) {
            model?.let {
                if (it.isGroupHeader()) {
                    itemContactAndChatBinding.imgProfile.load(R.drawable.ic_group)
                } else {
                    itemContactAndChatBinding.imgProfile.loadCircleImage(it.img)
                }
                itemContactAndChatBinding.textViewContactName.text = it.name
                // The long-press handler is attached only when the holder was built with
                // multi-select allowed.
                if (isAllowedMultipleSelect) itemContactAndChatBinding.rootLayout.setOnLongClickListener {
                    if (model.isGroupHeader()) {
                        actionListener?.newGroup()
                    } else {
                        selectChild(model)
                    }
                    true
                }
                itemContactAndChatBinding.rootLayout.setOnClickListener {
                    if (model.isGroupHeader()) {
                        actionListener?.newGroup()
                    } else {
                        // A tap selects instead of opening once any row is already selected, or
                        // always in forced mode. So with one row selected, tapping another adds it
                        // instead of calling onChildSelect.
                        if (isThereChildSelect() || forceMultiSelect) {
                            selectChild(model)
                        } else {
                            actionListener?.onChildSelect(model)
                        }
                    }
                }
                // Both branches set the look explicitly, because a recycled view may still show a
                // previous row's selection.
                if (itemSelect) {
                    itemContactAndChatBinding.imgSelect.show()
                    itemContactAndChatBinding.rootLayout.setBackgroundResource(R.color.gray_light_a11)
                } else {
                    itemContactAndChatBinding.imgSelect.hide()
                    itemContactAndChatBinding.rootLayout.setBackgroundResource(android.R.color.transparent)
                }
            }
        }
    }

    private fun isItemSelect(contactAndChatModel: ContactAndChatModel): Boolean {
        return childSelected.contains(contactAndChatModel)
    }

    fun isThereChildSelect(): Boolean {
        return childSelected.size != 0
    }

    fun selectChild(contactAndChatModel: ContactAndChatModel) {
        // Toggles membership: calling this twice with the same model leaves the selection as it
        // was.
        if (childSelected.contains(contactAndChatModel))
            childSelected.remove(contactAndChatModel)
        else
            childSelected.add(contactAndChatModel)
        actionListener?.newChildSelect()
        // Rebinds every row so that selection marks and the tap behaviour decided by
        // isThereChildSelect refresh across the whole list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            ItemContactAndChatBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Long-press selection is allowed for FORWARD, NEW_BROADCAST, NEW_CHAT and
        // SHARE_FROM_OUTSIDE. Only NEW_BROADCAST also makes every tap select.
        return CellViewHolder(
            view, listUIType in arrayOf(
                ListUIType.FORWARD,
                ListUIType.NEW_BROADCAST,
                ListUIType.NEW_CHAT,
                ListUIType.SHARE_FROM_OUTSIDE
            ),
            listUIType == ListUIType.NEW_BROADCAST
        )
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ContactAndChatModel>() {
            override fun areItemsTheSame(
                oldItem: ContactAndChatModel,
                newItem: ContactAndChatModel
            ): Boolean {
                // Rows with the same id count as the same item, even if their content has changed.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ContactAndChatModel,
                newItem: ContactAndChatModel
            ): Boolean {
                // Uses data equality, so any changed field causes the row to be rebound.
                return oldItem == newItem
            }
        }
    }

}
