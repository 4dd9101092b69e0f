/*
 * Keeps the contact picker's state: the full device contact list that search filters, and a map
 * from contact id to avatar URL loaded from the server. getContactList fills the map and then
 * signals localContactsData so the screen redraws.
 */
package sa.t2.ibraq.ui.contactShare

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.t2.asynccontactfetcher.model.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import java.util.Locale

class ContactSelectionViewModel : ViewModel() {
    private val usersRepo: UserRepo = UserRepo(NetworkService.makeIbraqService())
    val localContactsData = MutableLiveData<Boolean>()
    /**
     * Maps each contact id to its avatar URL. The data is fetched from the repository off the
     * main thread, and the map is filled on the main thread.
     */
    val contactsImagesMap = HashMap<String?, String>()
    /**
     * Set by the activity from the contact fetcher; it is the source for every search.
     */
    var allContactsList = ArrayList<Contact>()

    fun getContactList() {
        CoroutineScope(Dispatchers.IO).launch {
            val contactsList = usersRepo.getContactOnlyWithoutPagination()
            withContext(Dispatchers.Main) {
                for (listItem in contactsList!!) {
                    contactsImagesMap[listItem.id] = listItem.avatarUrl
                }
            }
            // Posted only after the main-thread block returns, so observers see a fully filled
            // map.
            localContactsData.postValue(true)
        }
    }

    /**
     * A blank keyword returns the same list instance; otherwise a new list holds the
     * case-insensitive substring matches, so "ali" matches "Salim".
     */
    fun getFilteredContacts(keyword: String): ArrayList<Contact> {
        return if (keyword.isBlank()) {
            allContactsList
        } else {
            val filteredList = allContactsList.filter {
                it.displayName!!.lowercase(Locale.getDefault())
                    .contains(keyword.lowercase(Locale.getDefault()))
            }
            ArrayList(filteredList)
        }
    }
}
