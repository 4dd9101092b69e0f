/*
 * Shows a list of users either to pick as new participants for a room or to search the members of
 * an existing room, chosen by the TYPE extra. onCreate collects the view model's uiState, where an
 * error shows a toast and a created chat opens MessageListActivity, then observes one of two user
 * lists. iniList turns the first list into a ParticipantsAdapter and refreshes it on later
 * emissions. The menu's SearchView filters that adapter. The done action hands the selected
 * contacts to the view model as a broadcast or a regular addition, then finishes after a
 * countdown.
 */
package sa.t2.ibraq.ui.addParticipant

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.createChat.ParticipantsAdapter
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class AddParticioantsActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys. MEMBERS_LIST is read as a string list and passed to the adapter only
         * in pick mode, and ROOM_TYPE holds an int code decoded by RoomType.fromInt.
         */
        val MEMBERS_LIST = "membersList"
        val ROOM_ID = "roomId"
        val ROOM_TYPE = "roomType"
        val TYPE = "type"
    }


    /**
     * Created by iniList when the first list arrives, so the menu and search code check
     * isInitialized before using it.
     */
    lateinit var adapter: ParticipantsAdapter
    lateinit var addParticipantViewModel: AddParticipantViewModel
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu is built.
     */
    var searchView: SearchView? = null
    /**
     * True only for type 1. It switches the adapter into search mode, skips MEMBERS_LIST and hides
     * the done item.
     */
    var isSearch = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_particioants)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        // ViewModelProviders keeps the same view model across configuration changes, which is why
        // its uiState can replay an already handled state after recreation.
        val model = ViewModelProviders.of(this)[AddParticipantViewModel::class.java]
        addParticipantViewModel = model

        lifecycleScope.launch {
            // collectLatest drops handling of a state as soon as a newer one arrives. Loading and
            // None change nothing on screen.
            // After recreation the current state was already handled, so it is not handled again.
            addParticipantViewModel.uiState.let { if (savedInstanceState != null) it.drop(1) else it }.collectLatest {
                when (it) {
                    is AddParticipantViewModel.AddParticipantUiState.Loading -> {

                    }
                    AddParticipantViewModel.AddParticipantUiState.None -> {

                    }
                    AddParticipantViewModel.AddParticipantUiState.Error -> {
                        toastAlert(R.string.general_error)

                    }
                    is AddParticipantViewModel.AddParticipantUiState.SuccessCreateChat -> {
                        // The new room's id is passed on, and this activity stays open underneath.
                        this@AddParticioantsActivity.openActivity(
                            MessageListActivity::class.java
                        ) {
                            putString(
                                MessageListActivity.ROOM_ID, it.room.id
                            )

                        }

                    }
                    else -> {
                    }
                }

            }
        }
        // 0: pick new participants, 1: search the members of an existing room
        val type = intent.getIntExtra(TYPE, 0)
        // Any other type observes nothing, so the adapter is never built and done only shows the
        // select-at-least-one toast.
        if (type == 0) {
            supportActionBar?.title = getString(R.string.add_particiaonts)
            // A null result from getChatList means nothing is observed.
            addParticipantViewModel.getChatList()?.observe(this, { users ->
                // the current user is never listed
                iniList(users.filter {
                    it.id != PreferencesHelper.userID



                })

            })

        } else if (type == 1) {
            isSearch = true
            supportActionBar?.title = getString(R.string.search)
            // A missing ROOM_ID is sent as an empty string.
            addParticipantViewModel.getChatMemebers(intent.getStringExtra(ROOM_ID) ?: "")
                ?.observe(this, { users ->
                    iniList(users.filter {
                        it.id != PreferencesHelper.userID



                    })

                })

        }


    }

    /**
     * The first call builds and attaches the adapter. Later LiveData emissions only swap its data,
     * so the same adapter instance, and its divider, are kept.
     */
    private fun iniList( users: List<UserEntity>) {

        if (!::adapter.isInitialized ) {
            val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            // The !! throws if the divider drawable cannot be loaded.
            val drawable = ContextCompat.getDrawable(this, R.drawable.divider_list)!!
            decoration.setDrawable(drawable)
            adapter = ParticipantsAdapter(users,
                if (!isSearch) intent.getStringArrayListExtra(MEMBERS_LIST) as ArrayList<String> else arrayListOf(),
                isSearch) {
                // The outcome of a click returns through uiState as SuccessCreateChat or Error.
                addParticipantViewModel.openChat(it)

            }
            findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
            findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(decoration)
        } else {
            // Copied into a new list so the adapter holds its own ArrayList.
            adapter.contacList = ArrayList(users)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_participant, menu)
        val searchItem = menu?.findItem(R.id.action_search)


        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // Assumes the search item's action view is a SearchView, otherwise the cast throws.
        searchView = searchItem?.actionView as SearchView

        initSearchViewQuery()


        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        // Search mode only browses existing members, so there is nothing to confirm.
        if (isSearch) {
            val doneMenue = menu?.findItem(R.id.action_done)
            doneMenue!!.isVisible = false
        }


        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }


            R.id.action_done -> {
                // Returning false leaves the event unconsumed when nothing has been selected.
                if (!::adapter.isInitialized || adapter.selectedContact.isEmpty()) {
                    val message = getString(R.string.select_at_least_one)
                    toastAlert(message)
                    return false
                }

                // A missing or unrecognised room type code falls back to GROUP.
                val roomType = RoomType.fromInt(
                    intent.getIntExtra(
                        ROOM_TYPE, RoomType.GROUP.code
                    )
                ) ?: RoomType.GROUP
                val roomId = intent.getStringExtra(ROOM_ID) ?: ""

                // Broadcast rooms receive the whole selected contacts, while other rooms receive
                // only their ids spread as varargs.
                if (roomType == RoomType.BROADCAST) {
                    addParticipantViewModel.addForBroadCast(
                        roomId, adapter.selectedContact

                    )
                    val message = getString(R.string.process)
                    toastAlert(message)
                } else {
                    addParticipantViewModel.add(
                        roomId, *adapter.selectedContact.map { it.id }.toTypedArray()
                    )
                    val message = getString(R.string.sending_invitations)
                    toastAlert(message)
                }
                // Finishes 2000 ms later whatever the request's outcome, giving the toast time to
                // show. Each tick does nothing.
                countDowan(2000, OnTick = {


                }, Onfinish = { finish() })


                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    private fun initSearchViewQuery() {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit and each text change both filter the list. Returning false keeps the
            // SearchView's default handling.
            override fun onQueryTextSubmit(s: String): Boolean {
                if (::adapter.isInitialized) adapter.getFilter().filter(s)

                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                if (::adapter.isInitialized) adapter.getFilter().filter(s)
                return false
            }
        })

    }


}
