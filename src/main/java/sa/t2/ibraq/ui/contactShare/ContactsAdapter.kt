/*
 * Shows a scrollable list of contacts whose rows can be toggled in and out of a shared selection.
 * Each row is bound from contactsList, and its profile thumbnail is found by turning each phone
 * number into a user key and looking that key up in imagesMap. A tap goes through selectContact,
 * which flips the contact's membership in selectedContacts, tells the listener, then redraws
 * either that row or the whole list.
 */
package sa.t2.ibraq.ui.contactShare

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.t2.asynccontactfetcher.model.Contact
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ItemContactAndChatBinding
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumberWithInternational

class ContactsAdapter(
    val imagesMap: Map<String?, String>,
    val listener: ContactsAdapterListener
) :
    RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {
    /**
     * Called after every selection toggle, whether the toggle added the contact or removed it.
     */
    interface ContactsAdapterListener {
        fun onContactClicked(contact: Contact)
    }

    private var contactsList = ArrayList<Contact>()
    /**
     * Rows read this list on each bind to choose their highlight, so changing it from outside only
     * shows after a notify call.
     */
    var selectedContacts = ArrayList<Contact>()
    /**
     * Appends after the existing rows: startIndex is the old size, so adding 3 contacts to 10
     * announces inserts at positions 10 to 12 and leaves the first 10 rows alone.
     */
    fun addContacts(contacts: List<Contact>) {
        val startIndex = contactsList.size
        contactsList.addAll(contacts)
        notifyItemRangeInserted(startIndex, contacts.size)

    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it appear at the next bind;
     * any row may differ, so everything is redrawn.
     */
    fun setContacts(contacts: ArrayList<Contact>) {
        contactsList = contacts
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        ItemContactAndChatBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            return ContactViewHolder(this)
        }
    }

    override fun getItemCount(): Int {
        return contactsList.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ContactViewHolder(
        var viewBinding: ItemContactAndChatBinding,
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        @SuppressLint("ResourceAsColor")
        fun bind(position: Int) {
            val contact = contactsList[position]
            with(contact) {
                // Without a usable name, fall back to the first phone number
                viewBinding.textViewContactName.text =
                    if (displayName.isNullOrBlank()) if (phoneNumbers.isEmpty()) "Unkonwn name" else phoneNumbers.first() else displayName
                viewBinding.imgProfile.loadCircleImage(getImageUrl(phoneNumbers))
                // Both branches set the check mark and background, because a recycled holder keeps
                // the look of the row it showed last.
                if (isContactSelected(contact)) {
                    viewBinding.imgSelect.show()
                    viewBinding.rootLayout.setBackgroundResource(R.color.gray_light_a11)
                } else {
                    viewBinding.imgSelect.hide()
                    viewBinding.rootLayout.setBackgroundResource(android.R.color.transparent)

                }
                // Position is captured at bind time, so selectContact can refresh only this row.
                viewBinding.root.setOnClickListener {
                    selectContact(contact, position)
                }
            }
        }

        // Thumbnail of the first phone number that has a known profile image
        private fun getImageUrl(phoneNumbers: List<String>): String? {
            // Numbers are tried in list order and the first whose key is in imagesMap wins; an
            // empty list or no match gives an empty string.
            phoneNumbers.forEach {
                val matrixUser =
                    it.normaliseMobileNumberWithInternational(AppController.instance)
                        .toMatrixUser()
                if (imagesMap.containsKey(matrixUser)) {
                    return imagesMap[matrixUser]?.convertToThumnailURL()
                }
            }
            return ""
        }

    }

    /**
     * True when at least one contact is selected.
     */
    fun isThereSelectedChild(): Boolean {
        return !(selectedContacts.size == 0)
    }

    private fun isContactSelected(contact: Contact): Boolean {
        return selectedContacts.contains(contact)
    }

    /**
     * The default position of -1 marks a call made without a row index, so the whole list is
     * refreshed; a row tap redraws only its own row. Membership is tested with contains, so
     * Contact equality decides whether a second tap removes the contact.
     */
    fun selectContact(contact: Contact, position: Int = -1) {
        if (isContactSelected(contact)) {
            selectedContacts.remove(contact)

        } else {
            selectedContacts.add(contact)
        }
        // Runs after the list is updated, so the listener already sees the new selectedContacts.
        listener.onContactClicked(contact)
        if (position == -1) {
            notifyDataSetChanged()
        } else
            notifyItemChanged(position)
    }
}
