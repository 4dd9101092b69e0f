/*
 * Refreshes the participants section each time the observed member list changes. It runs the
 * activity's participation and admin checks, shows the member count, and binds a new members
 * adapter. The adapter's callbacks send chat, kick, admin and moderator actions back to the
 * activity and its view model.
 */
package sa.t2.ibraq.ui.chatDetails

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger

internal class MembersListObserver(
    private val activity: ChatDetails,
) : Observer<List<@JvmSuppressWildcards MembersView>> {
    override fun onChanged(list: List<MembersView>) {
        AppLogger.log(activity.TAG, "InitMembers")
        activity.checkIfParticipate()
        activity.findViewById<AppCompatTextView>(R.id.txtViewParticipant).text =
    activity.getString(R.string.participants) + ": " + list.size
        activity.handleAdminOption(list)
        // The adapter gets its own copy of the list, plus the activity's admin and moderator flags
        // as they stand after handleAdminOption has run.
        activity.findViewById<RecyclerView>(R.id.recyclerview).adapter =
            MembersAdapter(
            ArrayList<MembersView>(list),
            activity.isAdmin,
            activity.isModerator,
            fun(userId: String) {
                activity.viewModel.createRoom(userId)
            },
            fun(userId: String, name: String) {
                activity.kickConfirmation(userId, name)
            },
            fun(fullName: String?, adminId: String?, member: Boolean) {
                // In broadcast rooms the admin tap opens moderator options and ignores the member
                // flag; in other rooms a null name or id is replaced with an empty string.
                if (activity.viewModel.roomChatView.type == RoomType.BROADCAST)
                    activity.showModeratorOptions(fullName, adminId)
                else
                    activity.showAdminOptions(fullName ?: "", adminId ?: "", member)
            },
            fun(fullName: String?, modId: String?) {
                activity.showModeratorOptions(fullName, modId)
            },
        )
    }
}
