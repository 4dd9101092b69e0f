/*
 * Cancel action for the block dialog; it only dismisses the dialog it is given.
 */
package sa.t2.ibraq.ui.chatDetails

import com.afollestad.materialdialogs.MaterialDialog

object ChatDetailsDismissAction : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
