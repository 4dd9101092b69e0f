/*
 * Lets the user pick device contacts and returns their vCard URIs to the caller under the key
 * "contactsUriList". Contacts come from ContactFetcher: the first value of each emitted pair
 * becomes the view model's full list, which search filters, and the second is added to the main
 * adapter. Avatars come from the view model's contactsImagesMap, which both adapters share, so a
 * refresh is enough to show them once localContactsData fires. Each click in the main list
 * re-reads the adapter's selection to set the title to the count and to show or hide the
 * horizontal strip of chosen contacts.
 */
package sa.t2.ibraq.ui.contactShare

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.t2.asynccontactfetcher.main.ContactFetcher
import com.t2.asynccontactfetcher.model.Contact
import kotlinx.android.synthetic.main.activity_contact_selection.*
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.base.BaseActivity

class ContactSelectionActivity : BaseActivity() {
    private lateinit var viewModel: ContactSelectionViewModel
    private var contactsAdapter: ContactsAdapter? = null
    private var selectedAdapter: SelectedContactsAdapter? = null

    var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_selection)
        // Scoped to this activity, so the full list and the avatar map survive a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(ContactSelectionViewModel::class.java)
        supportActionBar?.title = getString(R.string.title_select_contact)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // initList creates the adapters that the observers set up in initDataObservers feed.
        initList()
        initDataObservers()
        btnNExt.setOnClickListener {
            // Next is refused while nothing is selected; otherwise the chosen contacts go back
            // with RESULT_OK and the screen closes.
            if (contactsAdapter != null && !contactsAdapter!!.isThereSelectedChild()) {
                Toast.makeText(this, getString(R.string.select_at_least_one), Toast.LENGTH_SHORT)
                    .show()
            } else {
                val intent = Intent()
                intent.putParcelableArrayListExtra(
                    "contactsUriList",
                    contactsAdapter?.selectedContacts?.map { it.getVCardUri() } as ArrayList<Uri?>
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }
    }

    private fun initDataObservers() {
        val fetcher = ContactFetcher(this)
        fetcher.contactData.observe(this, Observer {
            viewModel.allContactsList = it.first
            contactsAdapter?.addContacts(it.second)
        })
        fetcher.fetch()
        viewModel.localContactsData.observe(this, Observer {
            contactsAdapter?.notifyDataSetChanged()
            selectedAdapter?.notifyDataSetChanged()
        })
        // Loads the server contacts that fill the avatar map; the observer above then redraws both
        // lists.
        viewModel.getContactList()
    }

    private fun initList() {

        // Any click in the main list re-evaluates the whole selection state rather than acting on
        // the clicked contact.
        contactsAdapter = ContactsAdapter(viewModel.contactsImagesMap,
            object : ContactsAdapter.ContactsAdapterListener {
                override fun onContactClicked(contact: Contact) {
                    selectContact()
                }
            })
        // Tapping a chip in the selected strip hands that contact back to the main adapter's
        // selectContact.
        selectedAdapter = SelectedContactsAdapter(viewModel.contactsImagesMap) { contact ->
            contactsAdapter?.selectContact(contact)
        }
        with(contacts_recycler) {
            layoutManager = LinearLayoutManager(this@ContactSelectionActivity)
            adapter = contactsAdapter
            val dividerItemDecoration = DividerItemDecoration(
                this.context,
                RecyclerView.VERTICAL
            )
            dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(this@ContactSelectionActivity, R.drawable.divider_list)!!
            )
            addItemDecoration(dividerItemDecoration)
        }

        selected_contacts_recycler?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        selected_contacts_recycler?.adapter = selectedAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share_activity, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchItem?.actionView as SearchView
        initSearchViewQuery()
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow acts as back; no result is set on that path, so the caller receives
            // RESULT_CANCELED.
            android.R.id.home -> {
                onBackPressed()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun initSearchViewQuery() {
        // Filtering runs on every keystroke as well as on submit; returning false leaves
        // SearchView's default handling in place.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filterContacts(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                filterContacts(newText)
                return false
            }

        })

        // Closing the search passes a blank keyword, which restores the full list.
        searchView?.setOnCloseListener {
            filterContacts("")
            false
        }
    }

    /**
     * A null keyword is treated as empty, and the view model answers a blank keyword with every
     * contact.
     */
    private fun filterContacts(keyword: String?) {
        contactsAdapter?.setContacts((viewModel.getFilteredContacts(keyword.orEmpty())))
    }

    private fun selectContact() {
        if (contactsAdapter == null || !contactsAdapter!!.isThereSelectedChild()) {
            supportActionBar?.title = getString(R.string.title_select_contact)
            refreshContactSelect(false)
        } else {
            // The title becomes the selection count; for example, three selected contacts show
            // "3".
            supportActionBar?.title =
                contactsAdapter?.selectedContacts?.size.toString()
            refreshContactSelect(true)
        }
    }

    private fun refreshContactSelect(isThereSelectedContact: Boolean) {

        if (isThereSelectedContact) {
            selected_contacts_recycler.show()
            divider.show()
            contactsAdapter?.selectedContacts?.let { selectedAdapter?.update(it) }
            // Scrolls the strip to its newest chip; for example, with 3 selected it scrolls to
            // position 2.
            selected_contacts_recycler?.layoutManager?.scrollToPosition(
                (contactsAdapter?.selectedContacts?.size ?: 0) - 1
            )
        } else {
            selected_contacts_recycler.hide()
            divider.hide()
        }

    }
}
