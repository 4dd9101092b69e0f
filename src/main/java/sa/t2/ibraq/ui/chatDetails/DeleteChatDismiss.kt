/*
 * Dialog callback that only dismisses the dialog it receives.
 */
package sa.t2.ibraq.ui.chatDetails

import com.afollestad.materialdialogs.MaterialDialog

internal val DeleteChatDismiss = { dialogView: MaterialDialog -> dialogView.dismiss(); Unit }
