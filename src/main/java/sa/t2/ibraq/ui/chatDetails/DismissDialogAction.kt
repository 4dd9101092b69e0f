/*
 * Reusable dialog callback whose only action is dismissing the dialog it receives.
 */
package sa.t2.ibraq.ui.chatDetails

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogAction : (MaterialDialog) -> Unit {
    override operator fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
