/*
 * Binds a list of MembersView rows into ContactViewHolder items, passing each holder the current
 * admin and moderator flags plus the selection, removal and option callbacks.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.data.model.MembersView

class MembersAdapter(
    var contacList : List<MembersView>,
    var isAdmin : Boolean,
    var isModerator : Boolean,
    val onContactSelect: (contactId: String) -> Unit,
    val onParticipantRemove: (contactId: String, admin :String) -> Unit,
    val showAdminOptions: (contactId: String?, admin :String?, isCurrentModerator :Boolean) -> Unit,
    val showModeratorOptions: (contactId: String?, admin :String?) -> Unit
    ) :
    RecyclerView.Adapter<ContactViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ContactViewHolder.create(parent)

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // The list and flags are read at bind time, so reassigning them only affects rows bound
        // afterwards.
        holder.bind(contacList[position],isAdmin, isModerator, { onContactSelect(it) }, { id, name -> onParticipantRemove(id, name) }, showAdminOptions, showModeratorOptions)
    }

    override fun getItemCount() = contacList.size

    /**
     * Each position is its own view type, so pooled holders are reused only for the same position.
     */
    override fun getItemViewType(position: Int) = position
}
