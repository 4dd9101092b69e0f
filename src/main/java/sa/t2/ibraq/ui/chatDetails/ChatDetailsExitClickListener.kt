/*
 * Asks for confirmation before the user leaves a group. It builds a rounded dialog that names the
 * room, sends exit to ChatDetailsExitGroupAction and makes cancel a plain dismiss.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R

class ChatDetailsExitClickListener(val details: ChatDetails) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val dialog = MaterialDialog(details)
        dialog.cornerRadius(16f)
        // The room name from roomChatView is formatted into the confirmation text.
        val message = details.getString(R.string.exit_group_validation, details.viewModel.roomChatView.name)
        dialog.message(null, message)
        dialog.positiveButton(R.string.exit, null, ChatDetailsExitGroupAction(dialog, this))
        dialog.negativeButton(R.string.cancel, null, ChatDetailsExitDismissAction)
        dialog.show()
    }
}
