/*
 * Shows a paged, searchable list of users from which a voice or video call can be requested.
 * onCreate builds the view, gets RequestCallViewModel, ties its loading LiveData and uiState flow
 * to the progress bar, an error toast and callByVOIP, then builds the adapter and loads the list
 * with an empty query. Each change or submit of the search text restarts paging for that text.
 * Taps in a row reach the view model, whose StartCall state then opens the call.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.filter
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.RequestCallFragmentBinding
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.base.BaseActivity

class RequestCallActivity : BaseActivity() {
    val TAG = "RequestCallActivity: "
    private lateinit var viewModel: RequestCallViewModel
    private var viewBinding: RequestCallFragmentBinding? = null
    private var userAdapter: RequestCallAdapter? = null
    /**
     * Collection of the current query's paging flow, kept so the next search can cancel it; null
     * until initList runs the first search.
     */
    private var userSearchJob: Job? = null

    var searchView: SearchView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.title_select_contact)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        viewBinding = RequestCallFragmentBinding.inflate(layoutInflater)
        setContentView(viewBinding!!.root)
        viewModel = ViewModelProvider(this).get(RequestCallViewModel::class.java)
        initViewModel()
        initList()
    }

    private fun initViewModel() {
        // This LiveData and the Loading UI state drive the same progress bar, so whichever emits
        // last decides whether it shows.
        viewModel.loading.observe(this) { show ->
            if (show) {
                viewBinding?.progressBar?.show()
            } else {
                viewBinding?.progressBar?.hide()
            }
        }

        lifecycleScope.launch {
            // collectLatest abandons handling of an older state once a newer one arrives;
            // collection lives in lifecycleScope, so it runs until the activity is destroyed.
            viewModel.uiState.collectLatest {
                when (it) {
                    is RequestCallViewModel.RequestCallUIState.Loading -> {
                        if (it.loading) {
                            viewBinding?.progressBar?.show()
                        } else {
                            viewBinding?.progressBar?.hide()
                        }
                    }
                    is RequestCallViewModel.RequestCallUIState.StartCall -> {
                        AppLogger.log(
                            TAG,
                            "OpenRoom-> open chat screen for selected room id"
                        )
                        viewBinding?.progressBar?.hide()
                        // This launch binds to the outer launch's scope, not the collectLatest
                        // block, so a newer state does not cancel a call that is being started.
                        launch(Dispatchers.Main) {
                            // The call starts only while the binding still has a root view, which
                            // is passed on with the room's video flag, id, avatar and name.
                            viewBinding?.root?.let { root ->
                                callByVOIP(
                                    it.roomCallModel.isVideo,
                                    it.roomCallModel.roomId,
                                    it.roomCallModel.avatar,
                                    it.roomCallModel.name,
                                    root,
                                    FirebaseAnalytic.CALL_LOCATION.REQUEST_CALL
                                )
                            }
                        }
                    }
                    is RequestCallViewModel.RequestCallUIState.Error -> {
                        viewBinding?.progressBar?.hide()
                        toastAlert(R.string.general_error)
                    }
                    // None needs no change to the screen.
                    RequestCallViewModel.RequestCallUIState.None -> {}
                }
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.request_call_menu, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchItem?.actionView as SearchView
        // The query listener is attached as soon as the search view exists, before its searchable
        // info is set from this activity's component name.
        initSearchViewQuery()
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initSearchViewQuery() {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                handlePaginationSearch(query)
                // Returning false keeps the SearchView's own default handling of the submit.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every text change starts a new search right away; handlePaginationSearch cancels
                // the previous one, so only the latest text feeds the list.
                handlePaginationSearch(newText)
                return false
            }
        })
    }


    private fun handlePaginationSearch(searchText: String) {

        // Only the newest search feeds the adapter: an older query's flow, still collected, would
        // hand its next pages (after any change to the contacts) over the newer ones.
        userSearchJob?.cancel()
        userSearchJob = lifecycleScope.launch {
            viewModel.userPagination(searchText).collectLatest {
                // Rows whose id equals the stored userID are dropped, so the signed-in user never
                // appears as someone to call.
                userAdapter?.submitData(it.filter { it.id != PreferencesHelper.userID })
            }
        }
    }

    private fun initList() {
        val userAdapterListener = object : RequestCallAdapter.RequestAdapterListener {
            override fun requestCall(userId: String, isVideo: Boolean) {
                // A tap is forwarded only when loading is exactly false; true or a not-yet-set
                // null value ignores it, so a second request can't start while one is pending.
                if (viewModel.loading.value == false) viewModel.requestCall(userId, isVideo)
            }

        }
        userAdapter = RequestCallAdapter(userAdapterListener)

        viewBinding?.recycleView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = userAdapter
        }
        // The first load uses an empty query, since the search view is created only later with the
        // options menu.
        handlePaginationSearch("")
    }
}
