/*
 * Checks each phone number of a shared vCard contact against the user lookup, sorts the raw
 * numbers into two caller-owned lists of registered and unregistered numbers, and then switches to
 * the main thread to set which contact buttons the message row shows.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder

import ezvcard.VCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumber
import sa.t2.ibraq.ui.messageListActivity.adapter.ChatListener
import sa.t2.ibraq.ui.model.MessageChatView

class ContactNumberCheck(
    private val numberExist: ArrayList<String>,
    private val numberNotExist: ArrayList<String>,
    private val holder: MessageViewHolder,
    private val contact: VCard,
    private val listener: (action: ChatListener) -> Unit,
    private val item: MessageChatView,
) {
    suspend fun check() {
        // With no numbers the loop never runs, so exist stays false and the invite button shows.
        var exist = false
        contact.telephoneNumbers.forEach { number ->
            val repo = UserRepo(NetworkService.makeIbraqService())
            // The lookup uses the normalised number but the lists keep the raw text; e.g. A
            // registered and B not gives numberExist [A], numberNotExist [B] and, with B last, the
            // invite button.
            val user = repo.isUserExist(number.text.normaliseMobileNumber())
            exist = user != null

            if (exist)
                numberExist.add(number.text)
            else
                numberNotExist.add(number.text)
        }

        // The result for the last number decides which buttons are shown
        if (exist) {
            // View visibility must change on the main thread, so only this part leaves the
            // caller's dispatcher.
            withContext(Dispatchers.Main) {
                holder.btnContactInvite.hide()
                holder.btnContactMessage.show()
                if (holder.isReceiver)
                    holder.btnAddContact.show()
                else
                    holder.btnAddContact.hide()
            }
        } else {
            withContext(Dispatchers.Main) {
                holder.btnContactInvite.show()
                holder.btnContactMessage.hide()
                if (holder.isReceiver)
                    holder.btnAddContact.show()
                else
                    holder.btnAddContact.hide()
            }
        }
    }
}
