/*
 * Shows the contacts chosen so far, each with a thumbnail and display name, and hands a tapped
 * contact to onChildClick. The whole list is replaced through update. Images are found by turning
 * each phone number into a user key and looking that key up in imagesMap.
 */
package sa.t2.ibraq.ui.contactShare

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.t2.asynccontactfetcher.model.Contact
import sa.t2.ibraq.AppController
import sa.t2.ibraq.databinding.ItemSelectContactBinding
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumberWithInternational

class SelectedContactsAdapter(val imagesMap: Map<String?, String>, var onChildClick: (Contact)-> Unit) :
    RecyclerView.Adapter<SelectedContactsAdapter.SelectedContactViewHolder>() {
    private var contactList = ArrayList<Contact>()
    /**
     * Keeps the given list itself, not a copy, then redraws every row; until update is called the
     * adapter shows nothing, because it starts empty.
     */
    fun update(contactList: java.util.ArrayList<Contact>) {
        this.contactList = contactList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedContactViewHolder {
        ItemSelectContactBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            return SelectedContactViewHolder(this)
        }
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onBindViewHolder(holder: SelectedContactViewHolder, position: Int) {
        var currentItem = contactList[position]
        holder.bind(currentItem)
    }

    inner class SelectedContactViewHolder(var viewBinding: ItemSelectContactBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(item: Contact) {
            viewBinding.imgProfile.loadCircleImage(getImageUrl(item.phoneNumbers))
            // The name is shown as is, without the phone-number fallback the contacts list uses.
            viewBinding.txtViewNickName.text = item.displayName
            // The bound Contact itself goes to onChildClick; no position is passed.
            viewBinding.root.setOnClickListener {
                onChildClick(item)
            }

        }

        // Thumbnail of the first phone number that has a known profile image
        private fun getImageUrl(phoneNumbers: List<String>): String? {
            // The first number whose key is in imagesMap wins; an empty list or no match returns
            // an empty string.
            phoneNumbers.forEach {
                val matrixUser =
                    it.normaliseMobileNumberWithInternational(AppController.instance).toMatrixUser()
                if (imagesMap.containsKey(matrixUser)) {
                    return imagesMap[matrixUser]?.convertToThumnailURL()
                }
            }
            return ""
        }

    }
}
