/*
 * Renders one contact row in a RecyclerView: create inflates the cell, and bind fills the avatar
 * thumbnail and display name from a UserEntity and routes taps to the caller's callbacks by user
 * id.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage

class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Inflates without attaching to the parent, because the RecyclerView attaches the returned
         * holder's view itself.
         */
        fun create(parent: ViewGroup): ContactViewHolder {
            val view = LayoutInflater.from(parent.context)
              .inflate(R.layout.cell_contact_list, parent, false)
            return ContactViewHolder(view)
        }

    }

    /**
     * Binds contact data to the cell
     */
    fun bind(
      item: UserEntity, onChatSelect: ((id: String) -> Unit), callContact: ((id: String) -> Unit)
    ) {


        itemView.findViewById<AppCompatImageView>(R.id.imgProfile).apply {

            loadCircleImage(item.avatarUrl.convertToThumnailURL())

        }


        itemView.findViewById<TextView>(R.id.txtViewNickName).apply {
            setText(item.getRealNameSpannable())

        }

        // Listeners are set again on every bind, so a recycled row reports the id of the item it
        // now shows, not an earlier one.
        itemView.findViewById<ImageButton>(R.id.imgCall).apply {

            setOnClickListener {
                callContact(item.id)
            }

        }

        itemView.setOnClickListener {
            onChatSelect(item.id)
        }

    }

}
