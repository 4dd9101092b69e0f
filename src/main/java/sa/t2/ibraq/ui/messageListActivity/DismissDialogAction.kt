/*
 * Callback that closes any MaterialDialog passed to it by calling dismiss.
 */
package sa.t2.ibraq.ui.messageListActivity

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
