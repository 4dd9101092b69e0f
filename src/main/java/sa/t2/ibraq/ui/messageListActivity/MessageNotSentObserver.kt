/*
 * Shows a "message not sent" alert each time a MessageResult is observed, without reading the
 * result. Report closes the alert and opens the bug report dialog; OK only closes it.
 */
package sa.t2.ibraq.ui.messageListActivity

import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.data.result.MessageResult

class MessageNotSentObserver(private val activity: MessageListActivity) : Observer<MessageResult> {

    override fun onChanged(result: MessageResult) {
        MaterialDialog(activity)
            .title(R.string.alert)
            .message(R.string.msg_not_sent)
            .cornerRadius(6f)
            .negativeButton(R.string.report) {
                // The alert is closed first, so it doesn't stay open beneath the bug report
                // dialog.
                it.dismiss()

                activity.showBugReportDialog()
            }
            .positiveButton(R.string.ok) {
                it.dismiss()
            }.show()
    }
}
