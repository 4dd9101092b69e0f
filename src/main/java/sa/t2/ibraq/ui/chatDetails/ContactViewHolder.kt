/*
 * Binds one chat member row: avatar thumbnail, display name, a role badge, and a click handler
 * chosen by the viewer's own rights. The adapter passes whether the current user is admin or
 * moderator, plus callbacks that open the admin menu, the moderator menu, or a chat with the
 * member. The create function inflates the row layout for a new holder.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.cell_member_list.view.*
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show

class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        item: MembersView,
        isAdmin: Boolean,
        isModerator: Boolean,
        onChatSelect: (String) -> Unit,
        removeParticipant: (String, String) -> Unit,
        showAdminOptions: (String?, String?, Boolean) -> Unit,
        showModeratorOptions: (String?, String?) -> Unit
    ) {
        itemView.imgProfile.loadCircleImage(item.avatarUrl?.convertToThumnailURL())
        // The current user's own row shows the localized "you" string instead of a name.
        itemView.txtViewNickName.text =
            if (item.id == PreferencesHelper.userID) AppController.instance.getString(R.string.you) else item.getRealName()
        if (item.role == MembersType.ADMIN || item.role == MembersType.MODERATOR) {
            itemView.txtViewAdmin.show()
        } else {
            itemView.txtViewAdmin.hide()
        }
        if (item.id != PreferencesHelper.userID) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Admins get admin options for anyone but another admin, and moderators get
                    // moderator options only for plain members. Every other case opens a chat,
                    // where a null id becomes an empty string.
                    if (isAdmin && item.role != MembersType.ADMIN) showAdminOptions(
                        item.id,
                        item.getRealNameWithoutSpannable(),
                        item.role == MembersType.MODERATOR
                    )
                    else if (isModerator && item.role != MembersType.ADMIN && item.role != MembersType.MODERATOR) showModeratorOptions(
                        item.id,
                        item.getRealNameWithoutSpannable()
                    )
                    else onChatSelect(item.id ?: "")

                }
            })


        } else {
            // Rows are recycled, so a listener left from another member must be cleared here.
            itemView.setOnClickListener(null)
        }


    }

    companion object {

        fun create(parent: ViewGroup): ContactViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_member_list, parent, false)
            return ContactViewHolder(view)

        }
    }
}
