/*
 * Handles the block button. When the contact is not ignored yet, a rounded dialog asks for
 * confirmation, and its positive button runs ChatDetailsBlockConfirmAction. When the contact is
 * already ignored, a toast reports the unblock and the block state changes at once.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toastAlert

class ChatDetailsBlockClickListener(val details: ChatDetails) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!details.viewModel.isContactIgnored()) {
            val dialog = MaterialDialog(details)
            dialog.cornerRadius(16f)
            // If participantDirectChat has no value yet, the name argument is null and is
            // formatted into the message that way.
            val message = details.getString(R.string.block_validation, details.viewModel.participantDirectChat.value?.getRealNameWithoutSpannable())
            dialog.message(null, message)
            dialog.positiveButton(R.string.block, null, ChatDetailsBlockConfirmAction(dialog, this))
            dialog.negativeButton(R.string.cancel, null, ChatDetailsDismissAction)
            dialog.show()
        } else {
            details.toastAlert(
                details.getString(
                    R.string.unblock_success,
                    details.viewModel.participantDirectChat.value?.getRealNameWithoutSpannable()
                )
            )
            // ChatDetailsBlockConfirmAction makes this same call after blocking, so
            // changeBlockState serves both directions.
            details.changeBlockState()
        }
    }
}
