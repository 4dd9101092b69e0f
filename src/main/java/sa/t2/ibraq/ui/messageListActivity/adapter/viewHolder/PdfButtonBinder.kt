/*
 * Wires the PDF image's tap to a PdfClickListener, passing this binder so the listener reads its
 * public listener and item at click time.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.model.MessageChatView

class PdfButtonBinder(
    private val holder: MessageViewHolder,
    val listener: (action: ChatListener) -> Unit,
    val item: MessageChatView?
){
    fun bindPdfClick() {
        holder.imgPDF.setOnClickListener(PdfClickListener(this))
    }
}
