/*
 * Shows accounts in a list and keeps at most one tapped account as a pending choice in itemSelect.
 * A tap toggles that choice, tells the host through showNextButton whether a choice now exists,
 * and redraws every row. Each bind also reads the stored signed-in id from PreferencesHelper, so a
 * row's check mark, highlight and signed label depend on both that id and itemSelect.
 */
package sa.t2.ibraq.ui.select_account

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.size.Scale

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.databinding.CellAccountBinding
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

class SelectAccountAdapter(
    var list: List<Account>,
    val listener: SwitchAccountListener? = null,
    var showNextButton: ((show: Boolean) -> Unit),
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class AccountViewHolder(var viewBinding: CellAccountBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * onSelect gets bindingAdapterPosition when the tap happens, not the position seen at bind
         * time.
         */
        fun bind(item: Account, onSelect: (index: Int) -> Unit) {

            viewBinding.imgAccount.load(item.avatarUrl) {
                scale(Scale.FILL)
                transformations(CircleCropTransformationWithBorder())
                placeholder(R.drawable.ic_avatar)
                fallback(R.drawable.ic_avatar)
                error(R.drawable.ic_avatar)
            }

            viewBinding.txtViewAccountName.text = item.localiseName

            // These visibilities are set again by the two blocks below, so the stored signed-in id
            // and itemSelect decide what finally shows.
            if (item.isSignedIn) {
                viewBinding.txtViewAccountSigned.show()
                viewBinding.icIsSelect.show()
            } else {
                viewBinding.txtViewAccountSigned.hide()
                viewBinding.icIsSelect.hide()
            }

            viewBinding.root.setOnClickListener {
                onSelect(bindingAdapterPosition)
            }

            // A null id is compared as an empty string; while itemSelect is null its id is null,
            // so no row is highlighted.
            if (isSelect(item.id.orEmpty())) {
                viewBinding.icIsSelect.show()

                itemView.setBackgroundResource(R.color.gray_light_a11)
            } else {
                // While nothing is chosen, the signed-in account keeps its check mark
                if (PreferencesHelper.accountIdSignedRaw == item.id && itemSelect == null) {
                    viewBinding.icIsSelect.show()
                } else {
                    viewBinding.icIsSelect.hide()
                }

                itemView.setBackgroundResource(android.R.color.transparent)
            }

            if (PreferencesHelper.accountIdSignedRaw == item.id) {

                viewBinding.txtViewAccountSigned.show()
            } else {
                viewBinding.txtViewAccountSigned.hide()
            }
        }
    }

    /**
     * The single pending choice; null means nothing is chosen, which isThereSelect reports and
     * which lets the signed-in row keep its check mark.
     */
    var itemSelect: Account? = null

    fun isThereSelect() = itemSelect != null

    fun isSelect(id: String): Boolean {
        return itemSelect?.id == id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(
            CellAccountBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        list[position] ?: return
        (holder as AccountViewHolder).bind(list[position]) {
            // Ids are compared, so tapping the chosen row again clears the choice and hides the
            // next button, while tapping another row replaces the choice and shows it.
            itemSelect = if (itemSelect?.id == list[position].id) {
                showNextButton.invoke(false)
                null
            } else {
                showNextButton.invoke(true)

                list[position]
            }
            // A full redraw is needed because the old row, the new row and the signed-in row's
            // check mark can all change from a single tap.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = list.size

    interface SwitchAccountListener {
        fun onAccountSelect(account: Account)
    }
}
