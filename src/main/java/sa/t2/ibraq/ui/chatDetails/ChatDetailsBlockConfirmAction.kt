/*
 * Runs when the block dialog is confirmed. It shows a success toast with the direct-chat
 * participant's name, asks ChatDetails to change the block state, and then dismisses the dialog
 * that invoked it.
 */
package sa.t2.ibraq.ui.chatDetails

import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toastAlert

class ChatDetailsBlockConfirmAction(private val showDialog : MaterialDialog, private val listener: ChatDetailsBlockClickListener) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        showDialog.toastAlert(
            listener.details.getString(
                R.string.block_success,
                listener.details.viewModel.participantDirectChat.value?.getRealNameWithoutSpannable()
            )
        )
        listener.details.changeBlockState()
        dialog.dismiss()
    }
}
