package sa.t2.ibraq.ui.messageListActivity.baseViewHolder

import android.view.View
import ezvcard.VCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumberWithInternational

class MessageBaseViewHolder {


    private suspend fun CoroutineScope.checkContactNumbers(
        numberExist: ArrayList<String>,
        numberNotExist: ArrayList<String>,
        contact: VCard
    ) {
        var isOurContact = false
        var iszeroNumberExistInOurApp = false
        // Both flags are reassigned for every number, so after the loop they reflect only the last
        // telephone number, while the two lists receive every number. A card with no numbers
        // leaves both flags false, which shows the invite button.
        for (number in contact.telephoneNumbers.iterator()) {
            isOurContact = normaliseMobileNumberWithInternational(number.text, context) == PreferencesHelper.phoneNumber
            // One user lookup per number; a non-null result counts as registered.
            iszeroNumberExistInOurApp =
                UserRepo(NetworkService.makeIbraqService()).isUserExist(
                    normaliseMobileNumberWithInternational(number.text, context).toMatrixUser()
                ) != null
            if (iszeroNumberExistInOurApp) {
                numberExist.add(number.text)
            } else {
                numberNotExist.add(number.text)
            }
        }

        //the contact card holds the user's own number: hide all contact actions
        if (isOurContact) {
            launch(Dispatchers.Main) {
                btnContactInvite?.let { hide(it) }
                btnAddContact?.let { hide(it) }
                btnContactMessage?.let { hide(it) }
                layoutContactDivider1?.let { hide(it) }
                layoutContactDivider2?.let { hide(it) }
            }
        } else {
            // launch does not wait for the dividers, whereas the withContext blocks below return
            // only after the buttons are set.
            launch(Dispatchers.Main) {
                layoutContactDivider1?.let { show(it) }
                layoutContactDivider2?.let { show(it) }
            }
            if (iszeroNumberExistInOurApp) {
                withContext(Dispatchers.Main) {
                    btnContactInvite?.let { hide(it) }
                    btnContactMessage?.let { show(it) }
                    // The sender of the card never gets the add-contact button.
                    if (!isSender) {
                        btnAddContact?.let { show(it) }
                    } else {
                        btnAddContact?.let { hide(it) }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    btnContactInvite?.let { show(it) }
                    btnContactMessage?.let { hide(it) }
                    if (!isSender) {
                        btnAddContact?.let { show(it) }
                    } else {
                        btnAddContact?.let { hide(it) }
                    }
                }

            }
        }
    }




    private inner class ContactInviteListener(
        private val numberNotExist: ArrayList<String>,
        private val contact: VCard
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Only numbers without an account are passed on for inviting.
            messageAdapterListener?.InviteToOurApp(
                numberNotExist,
                messageChatView
            )
        }
    }

}
