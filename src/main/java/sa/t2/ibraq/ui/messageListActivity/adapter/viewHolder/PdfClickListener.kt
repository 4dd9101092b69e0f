/*
 * Decides what a tap on a PDF image means: while the message edit bar is showing it selects the
 * message, otherwise it asks the listener to open the document's URL.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import android.view.View
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenDocument
import sa.t2.ibraq.ui.messageListActivity.adapter.SingleClick

class PdfClickListener(
    private val binder: PdfButtonBinder
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (MessageListActivity.isMessageEditBarAppear) {
            // Here item must be non-null; in the open branch a null item is simply ignored.
            binder.listener.invoke(SingleClick(binder.item!!))
        } else {
            binder.item?.let { binder.listener.invoke(OpenDocument(it.documentUrl2)) }
        }
    }
}
