/*
 * Cancel action for the report dialog; it dismisses whichever dialog invokes it.
 */
package sa.t2.ibraq.ui.chatDetails

import com.afollestad.materialdialogs.MaterialDialog

object ChatDetailsReportCancelAction : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
