/*
 * Receives contact URIs under "contactsUriList", has VCardViewModel parse them, and lists the
 * result through ContactsCardsAdapter. Every emission of contactsMapData replaces the adapter with
 * a new one. Pressing the send button returns the strings from viewModel.save() under "v_card"
 * with RESULT_OK and closes the screen.
 */
package sa.t2.ibraq.ui.vcard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import ezvcard.VCard
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.VCardItem
import sa.t2.ibraq.databinding.ActivityVCardBinding
import sa.t2.ibraq.ui.base.BaseActivity

class VCardActivity : BaseActivity() {
    companion object {
        const val LOG = "VCardActivity"
    }

    private lateinit var activityVCardBinding: ActivityVCardBinding
    private lateinit var viewModel: VCardViewModel
    private lateinit var contactsCardAdapter: ContactsCardsAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityVCardBinding = ActivityVCardBinding.inflate(layoutInflater)
        setContentView(activityVCardBinding.root)
        // viewModel is lateinit, so initViewModel must run before observeChanges and the parse
        // call. Touching viewModel earlier throws UninitializedPropertyAccessException.
        initViewModel()
        initActionBar()
        observeChanges()
        initClicks()

        // Without the extra nothing is parsed and the list stays empty. This runs on every
        // onCreate, including recreations where the retained view model may already hold parsed
        // data.
        intent.getParcelableArrayListExtra<Uri?>("contactsUriList")?.also {
            viewModel.parseContactsCards(it)
        }

    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(VCardViewModel::class.java)
    }

    private fun initActionBar() {
        supportActionBar?.title = getString(R.string.send_contact)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

    }

    private fun observeChanges() {
        viewModel.contactsMapData.observe(this, Observer {
            // The cast is unchecked. A value that is not this map type fails here with a
            // ClassCastException.
            @Suppress("UNCHECKED_CAST")
            initList(it as HashMap<VCard, List<VCardItem>>)

        })
    }

    private fun initClicks() {
        activityVCardBinding.fabSend.setOnClickListener {
            val selectedCards = viewModel.save()

            setResult(
                RESULT_OK,
                Intent().putStringArrayListExtra("v_card", selectedCards)
            )

            finish()

        }
    }

    private fun initList(vCardData: HashMap<VCard, List<VCardItem>>) {
        // The adapter is given the view model's image map, so pictures are found by the same VCard
        // instances that key the cards.
        contactsCardAdapter = ContactsCardsAdapter(vCardData, this, viewModel.contactImagesMap)
        activityVCardBinding.recycleView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = contactsCardAdapter
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the system back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }
}
