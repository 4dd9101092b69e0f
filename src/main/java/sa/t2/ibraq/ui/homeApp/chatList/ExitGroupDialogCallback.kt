/*
 * When leaving a group is confirmed, it toasts a success message with the group name, asks the
 * model to leave the first selected chat, clears the selection and dismisses the dialog.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toastAlert

class ExitGroupDialogCallback(
    private val showDialog: MaterialDialog,
    private val name: String,
    private val fragment: ChatListFragment
) :
    (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        showDialog.toastAlert(
            fragment.getString(
                R.string.exit_group_success,
                name
            )
        )
        // At least one chat must be selected, or the !! throws.
        fragment.model?.leaveRoom(fragment.chatAdapter?.childSelected?.get(0)?.id!!)
        fragment.chatAdapter?.removeAllSelection()
        fragment.chatAdapter?.removeAllSelection()
        dialog.dismiss()
    }
}
