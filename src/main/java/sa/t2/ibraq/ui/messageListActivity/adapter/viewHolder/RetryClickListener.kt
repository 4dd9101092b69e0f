/*
 * Resends the message with messageId on tap, launching RetryMessageWork on the IO dispatcher so
 * the repository calls stay off the main thread.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RetryClickListener(
    val holder: MessageViewHolder,
    val messageId: Long,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CoroutineScope(Dispatchers.IO).launch {
            RetryMessageWork(this@RetryClickListener).run()
        }
    }
}
