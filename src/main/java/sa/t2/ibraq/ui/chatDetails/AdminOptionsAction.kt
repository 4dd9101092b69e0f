/*
 * Handles a pick from the admin options list shown for a chat member, acting as the list's
 * selection callback. The picked index chooses the action, which goes to the ChatDetails screen or
 * its viewModel; any other index does nothing.
 */
package sa.t2.ibraq.ui.chatDetails

import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.PowerLevel
import sa.t2.ibraq.helper.toastAlert

class AdminOptionsAction(
    private val shownDialog: MaterialDialog, private val details: ChatDetails,
    private val arrRes: Int, private val memberId: String?,
    private val isMemberModerator: Boolean,
    private val memberName: String?
) :
    (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialogView: MaterialDialog, index: Int, text: CharSequence) {
        when (index) {
            0 -> {
                details.viewModel.createRoom(memberId ?: "")

            }
            1 -> {
                // The chat creator's id, read from the screen's launch intent, cannot have its
                // role changed, so only a toast is shown.
                if (memberId == details.intent.getStringExtra("createdBy"))
                    shownDialog.toastAlert(R.string.cannot_remove_admin_message)
                else
                    details.viewModel.changeUserPowerLevel(
                        memberId,
                        if (isMemberModerator) PowerLevel.USER else PowerLevel.MODERATOR
                    )

            }
            2 -> {
                details.kickConfirmation(memberId ?: "", memberName ?: "")
            }
        }
    }

}
