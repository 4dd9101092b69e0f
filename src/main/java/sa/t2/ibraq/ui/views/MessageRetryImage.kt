/*
 * A retry icon for a message: a click opens a confirmation dialog, and confirming calls
 * SendMessageHandler.retrySendMessage on an IO coroutine with the stored messageId.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.services.SendMessageHandler

class MessageRetryImage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Must be set before the user confirms, because the positive button reads it only when tapped.
     */
    var messageId: Long = 0
        set(value) {
            field = value
        }

    init {
        setBackgroundResource(R.drawable.ic_error_message_retry)
        // show the retry dialog on click
        setOnClickListener {
            showRetryDialog()
        }
    }

    private fun showRetryDialog() {
        MaterialDialog(context).show {
            message(R.string.retry_send_message)
            cornerRadius(16f)
            positiveButton(R.string.retry) {
                // Runs on a new IO scope, so the dialog closes without waiting for the retry.
                CoroutineScope(Dispatchers.IO).launch {
                    SendMessageHandler.retrySendMessage(messageId)
                }
            }
            negativeButton(R.string.cancel)
        }
    }
}
