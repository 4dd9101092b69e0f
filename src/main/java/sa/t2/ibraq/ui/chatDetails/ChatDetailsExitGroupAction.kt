/*
 * Carries out a confirmed group exit. It toasts success with the room name, asks the view model to
 * leave the room, and switches the ChatDetails layout to its left-group state before closing the
 * dialog.
 */
package sa.t2.ibraq.ui.chatDetails

import android.widget.TextView
import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert

class ChatDetailsExitGroupAction(private val showDialog : MaterialDialog, private val listener: ChatDetailsExitClickListener) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        // The toast reads roomChatView.name before leaveRoom runs.
        showDialog.toastAlert(listener.details.getString(R.string.exit_group_success, listener.details.viewModel.roomChatView.name))
        listener.details.viewModel.leaveRoom()
        // Shows labelNoLonger and hides cardViewLeave, so cardViewDeleteGroup becomes the group
        // action still on screen; the views change right after leaveRoom returns.
        listener.details.findViewById<TextView>(R.id.labelNoLonger).show()
        listener.details.findViewById<CardView>(R.id.cardViewLeave).hide()
        listener.details.findViewById<CardView>(R.id.cardViewDeleteGroup).show()
        dialog.dismiss()
    }
}
