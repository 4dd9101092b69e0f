/*
 * Binds one user row: it loads the avatar thumbnail, sets the display name and sets up a checkbox
 * in one of three modes. An existing member gets a checked, disabled box. In selection mode the
 * box shows isChecked and reports toggles through add and remove. In search mode the box is hidden
 * and a tap opens a chat. In selection mode, tapping the row flips the checkbox, which fires the
 * checked-change listener, so taps on the row and on the box both go through add and remove.
 */
package sa.t2.ibraq.ui.createChat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage

class ParticipantsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    fun bind(
        item: UserEntity,
        add: ((UserEntity) -> Unit),
        remove: ((UserEntity) -> Unit),
        isChecked: Boolean = false,
        isAlreadyMember: Boolean = false,
        isSearch: Boolean = false,
        openChat: (String) -> Unit
    ) {
        itemView.findViewById<AppCompatImageView>(R.id.imgProfile).loadCircleImage(
            item.avatarUrl.convertToThumnailURL()
        )
        itemView.findViewById<TextView>(R.id.txtViewNickName).text = item.getRealName()

        // This click listener is set on every bind, so it always captures the current item and
        // mode.
        itemView.setOnClickListener {
            if (isSearch) {
                openChat(item.id)
            } else {
                itemView.findViewById<CheckBox>(R.id.checkBox).isChecked =
                    !itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
            }


        }

        // Disabling the item view stops its click listener from firing, so a member row cannot be
        // toggled or opened.
        if (isAlreadyMember) {
            itemView.findViewById<CheckBox>(R.id.checkBox).apply {
                setOnCheckedChangeListener(null)
                this.isChecked = true
                this.isEnabled = false
            }
            itemView.isEnabled = false
        } else {
            if (!isSearch) {


                itemView.findViewById<CheckBox>(R.id.checkBox).apply {
                    // The old listener is cleared before isChecked is set, so the programmatic
                    // change does not call add or remove with this bind's item.
                    setOnCheckedChangeListener(null)
                    this.isChecked = isChecked
                    // Re-enabled because this holder may have been disabled by an earlier bind as
                    // a member row.
                    itemView.isEnabled = true
                    this.isEnabled = true

                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) add(item)
                        else remove(item)
                    }
                }
            } else {
                itemView.isEnabled = true
                itemView.findViewById<CheckBox>(R.id.checkBox).hide()
            }
        }
    }


    companion object {
        fun create(parent: ViewGroup): ParticipantsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the view itself; the parent is
            // passed only for layout params.
            val view = inflater.inflate(R.layout.cell_select_contact_list, parent, false)
            return ParticipantsViewHolder(view)
        }
    }
}
