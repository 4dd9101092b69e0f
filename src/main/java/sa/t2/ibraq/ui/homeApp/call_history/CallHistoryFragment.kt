/*
 * Shows the user's call history as a paged, searchable list, and lets the user start calls, open
 * chats or call details, and delete records. onCreate takes the activity-scoped HomeAppViewModel,
 * and onActivityCreated creates the fragment's own CallHistoryViewModel. It then builds the
 * empty-state text, sets up the adapter, and starts collecting pages for an empty query. Each
 * change to the search text cancels the previous collection job and starts a new one, so only one
 * query feeds the adapter at a time. The adapter's selection count drives a contextual action mode
 * whose delete action removes the selected records through the view model.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import me.gujun.android.span.image
import me.gujun.android.span.span
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.widget.WidgetsManager
import sa.t2.ibraq.ui.FragmentViewerActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity
import sa.t2.ibraq.ui.homeApp.HomeAppViewModel
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.settings.PreferencesActivity

class CallHistoryFragment : Fragment() {
    companion object {
        fun newInstance(): CallHistoryFragment {
            return CallHistoryFragment()
        }
    }

    /**
     * Assigned only in onActivityCreated, so it must be set before handlePaginationSearch launches
     * a collection that reads it.
     */
    private lateinit var viewModel: CallHistoryViewModel
    val TAG: String = "CallHistoryFragment: "
    /**
     * Non-null only while the contextual bar is on screen; onDestroyActionMode resets it to null
     * so the selection observer knows to start a fresh one.
     */
    var mActionMode: ActionMode? = null
    var searchMenuItem: MenuItem? = null
    var clearMenuItem: MenuItem? = null
    var removeLogMenuItem: MenuItem? = null
    var searchView: SearchView? = null
    var callHistoryAdapter: CallHistoryAdapter? = null
    /**
     * The single coroutine collecting paged results for the current query; it is replaced on every
     * search.
     */
    private var callSearchJob: Job? = null
    /**
     * Scoped to the host activity rather than this fragment, so the tab visibility it posts is
     * seen outside this screen.
     */
    var homeModel: HomeAppViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeModel = activity?.let {
            ViewModelProviders.of(it)[HomeAppViewModel::class.java]

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call, onCreateOptionsMenu is never invoked and the search menu item stays
        // null.
        setHasOptionsMenu(true)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.call_history_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(CallHistoryViewModel::class.java)
        // Order matters: initList creates the adapter before initViewModel starts collecting,
        // because submitData goes through callHistoryAdapter?. and would drop pages while the
        // adapter is null.
        initEmptyStateScreen()
        initList()
        initViewModel()
        requireView().findViewById<FloatingActionButton>(R.id.btnCreateCall).setOnClickListener {
            activity?.let {
                it.openActivity(RequestCallActivity::class.java)
            }
        }
    }

    /**
     * Handed to the adapter in initList; it turns row actions into navigation or outgoing calls.
     */
    private val callHistoryAdapterListener = object : CallHistoryAdapter.CallAdapterListener {
        override fun openChat(roomId: String) {
            activity?.let {
                it.openActivity(MessageListActivity::class.java) {
                    putString(MessageListActivity.ROOM_ID, roomId)
                }
            }
        }

        override fun openCallDetails(roomId: String, isConference: Boolean) {
            activity?.let {
                it.openActivity(CallInfoActivity::class.java) {
                    // Extras are passed under literal string keys, so renaming them changes what
                    // the details screen receives.
                    putString("roomIdIntent", roomId)
                    putBoolean("isConference", isConference)
                }
            }
        }

        override fun callRequest(
            roomId: String,
            isVideo: Boolean,
            roomAvatar: String?,
            roomName: String,
            isConference: Boolean
        ) {
            // Conference calls go through the Jitsi screen and are refused with a toast while a
            // JitsiCallActivity is already in the stack, so a second conference cannot be opened
            // over the first.
            if (isConference) {
                if (ActivityUtils.isActivityExistsInStack(JitsiCallActivity::class.java)) {
                    toastAlert(getString(R.string.multiple_call_not_allwoed))
                } else {
                    val matrixService = AppController.getInstance().matrixManager
                    val session = matrixService?.session
                    val room = session?.dataHandler?.getRoom(roomId, false)
                    val currentAvailableWidgets = WidgetsManager.getActiveJitsiWidgets(session, room)
                    // Takes the first active Jitsi widget of the room, or null when the list is
                    // empty, and passes it as EXTRA_WIDGET_ID.
                    val roomWidget =
                        if (currentAvailableWidgets.isEmpty()) null else currentAvailableWidgets[0]

                    activity?.let {
                        // Started for a result with request code 115, together with the video flag
                        // chosen on the row.
                        it.openActivityByResult(
                            JitsiCallActivity::class.java,
                            115
                        ) {
                            putSerializable(
                                "EXTRA_WIDGET_ID",
                                roomWidget
                            )
                            putBoolean("EXTRA_ENABLE_VIDEO", isVideo)
                        }
                    }
                }
            } else {
                // Non-conference calls require the host to be a BaseActivity, since the cast
                // throws otherwise; a missing avatar is passed as an empty string, and the call is
                // tagged with the CALL_HISTORY location.
                val baseActivity = activity as BaseActivity
                baseActivity.callByVOIP(
                    isVideo,
                    roomId,
                    roomAvatar ?: "",
                    roomName,
                    requireView().findViewById<CoordinatorLayout>(R.id.rootView),
                    FirebaseAnalytic.CALL_LOCATION.CALL_HISTORY
                )
            }
        }
    }

    private fun initViewModel() {
        // The first load uses an empty query, so the full history is requested.
        handlePaginationSearch("")
    }

    private fun initList() {
        callHistoryAdapter = CallHistoryAdapter(
            CallHistoryAdapter.CallUIType.CallUIHistory,
            callHistoryAdapterListener
        )
        val recycleView: RecyclerView =
            requireView().findViewById<RecyclerView>(R.id.recycleView)
        if (recycleView != null) {
            recycleView.layoutManager =
                LinearLayoutManager(recycleView.context, RecyclerView.VERTICAL, false)
            recycleView.adapter = callHistoryAdapter
            // Divider drawn between rows, using the _65sdp dimension as its inset.
            recycleView.addItemDecoration(
                DividerDecoration(
                    recycleView.context,
                    R.drawable.divider_call_history,
                    recycleView.resources.getDimensionPixelSize(R.dimen._65sdp)
                )
            )
        }
        // Shows the empty state only when the source refresh has finished, the append has reached
        // the end of pagination, and the adapter holds fewer than one item (treated as 0 when the
        // adapter is null). For example, a search with no matches gives NotLoading, end reached
        // and 0 items, so the text is shown; while a refresh is still loading, it is hidden.
        callHistoryAdapter?.addLoadStateListener { loadStates ->
            AppLogger.log(TAG, "New State $loadStates")
            loadStates.let {
                if (it.source.refresh is LoadState.NotLoading && it.append.endOfPaginationReached && callHistoryAdapter?.itemCount?:0 <1) {
                    AppLogger.log(TAG, "Show Empty State")
                    requireView().findViewById<TextView>(R.id.emptyState)?.show()
                } else {
                    AppLogger.log(TAG, "Hide Empty State UI")
                    requireView().findViewById<TextView>(R.id.emptyState)?.hide()
                }
                // Any load error also shows the empty state.
                val errorState = it.source.append as? LoadState.Error
                    ?: it.source.prepend as? LoadState.Error
                    ?: it.append as? LoadState.Error
                    ?: it.prepend as? LoadState.Error
                // Any append or prepend error, from the source or the combined state, then
                // overrides the previous step and shows the empty state. requireView throws once
                // the fragment has no view, so that case is caught and logged.
                errorState?.let {
                    try {
                        AppLogger.log(TAG, "Error State->Show Empty State")
                        requireView().findViewById<TextView>(R.id.emptyState)?.show()
                    } catch (e: Exception) {
                        AppLogger.log(
                            TAG,
                            "EXC->Failed Show Empty State for reason ${e.message}"
                        )
                        AppLogger.logException(e)
                    }
                }
            }
        }
        // Observed with viewLifecycleOwner. A count of 0 finishes the action mode, and any other
        // count starts it once and shows the count as its title, for example "3" with three rows
        // selected. Type 0 is the primary, toolbar-style action mode.
        callHistoryAdapter?.selectSizeLive?.observe(viewLifecycleOwner) {
            if (it == 0) {
                mActionMode?.finish()
            } else {
                if (mActionMode == null)
                    mActionMode = activity?.startActionMode(actionModeListener, 0)
                mActionMode?.title = it.toString()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Callback for the contextual bar opened from the selection observer; its menu is inflated
     * from call_history_fragment_menu_2.
     */
    private val actionModeListener = object : ActionMode.Callback2() {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            activity?.menuInflater?.inflate(R.menu.call_history_fragment_menu_2, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Only action_delete is handled. Other ids return false, and a null item throws
            // because of the !!.
            return when (item!!.itemId) {
                R.id.action_delete -> {
                    deleteAllSelectedLogs()
                    true
                }
                else -> false
            }
        }

        // Clearing the selection here keeps the adapter in step with the bar, whether it was
        // closed by delete, by the back button or by a zero count.
        override fun onDestroyActionMode(mode: ActionMode?) {
            mActionMode = null
            callHistoryAdapter?.clearSelectList()
        }

    }

    /**
     * Converts each selected record to an Int id and removes them one at a time through the view
     * model. It then finishes the action mode, whose destroy callback clears the selection.
     */
    private fun deleteAllSelectedLogs() {
        callHistoryAdapter?.let {
            it.selectedCallRecord?.let {
                for (item in it) {
                    val id = item.toInt()
                    viewModel?.remove(id)
                }
            }
        }

        mActionMode?.finish()
    }

    /**
     * Builds the empty-state text as the first string, three spaces, a call icon, three spaces and
     * the second string. The !! throws if the drawable cannot be loaded, and tapping the icon only
     * logs and shows a toast.
     */
    private fun initEmptyStateScreen() {
        val drawableCall = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_add_call_hint
        )!!

        val infoSpan = span {
            setTextColor(Color.BLACK)
            setTextSize(resources.getDimensionPixelSize(R.dimen._12ssp))
            setTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto))
            setFontFamily("san-serf")
            +getString(R.string.lable_empty_state_call_1)
            +"   "
            image(drawableCall) {
                setOnClick {
                    AppLogger.log(TAG, "Call New Clicked")
                    toastAlert("New Call Clicked")
                }
            }
            +"   "
            +getString(R.string.lable_empty_state_call_2)
        }

        requireView().findViewById<TextView>(R.id.emptyState)?.text = infoSpan.build()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.call_history_fragment_menu, menu)
        // All three item references are kept as fields; searchMenuItem is read again by the expand
        // listener and in onResume.
        searchMenuItem = menu.findItem(R.id.action_search)
        clearMenuItem = menu.findItem(R.id.action_clear_logs)
        removeLogMenuItem = menu.findItem(R.id.action_remove_log)
        // Get the SearchView and set the searchable configuration
        val searchManager =
            activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // This is a hard cast, so a missing or different action view throws here. The field must
        // be set before initSearchViewQuery attaches its listeners to it.
        searchView =
            searchMenuItem?.actionView as SearchView
        initSearchViewQuery()
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initSearchViewQuery() {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Both submitting and typing restart the paged query. Returning false leaves the
            // SearchView to do its default handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                // User pressed the search button
                handlePaginationSearch(query)
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Search again on every text change
                handlePaginationSearch(s)
                return false
            }
        })
        // Expanding the search hides the host's tabs by posting false, and collapsing it posts
        // true to bring them back. Returning true lets the expand or collapse happen.
        searchMenuItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                homeModel?.tabsToggleNotifier?.postValue(false)
                return true // Return true to expand action view
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                homeModel?.tabsToggleNotifier?.postValue(true)
                return true // Return true to collapse action view
            }
        })
    }


    /**
     * Cancels the previous job before launching the next one in the view's lifecycle scope. For
     * example, typing "a" then "ab" leaves only the "ab" job alive. launchWhenResumed suspends
     * collection while the fragment is not resumed, and collectLatest drops a pending submit when
     * newer PagingData arrives. viewLifecycleOwner throws when there is no view, which is caught
     * and logged.
     */
    private fun handlePaginationSearch(searchText: String) {
        try {
            AppLogger.log(TAG, "handlePaginationSearch()")
            AppLogger.log(TAG, "Cancel old Job search")
            callSearchJob?.cancel()
            AppLogger.log(TAG, "Initialise Job search")
            callSearchJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                viewModel.callLogsHistory(searchText)?.collectLatest { data ->
                    AppLogger.log(TAG, "New Pagination Data")
                    callHistoryAdapter?.submitData(data)
                    AppLogger.log(TAG, "Submitted Pagination Data")
                }
            }
        } catch (e: Exception) {
            AppLogger.log(
                TAG,
                "Exception while Initialise Job search for reason->${e.message}"
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button opens FragmentViewerActivity with argument 0.
            android.R.id.home -> {
                startActivity(
                    FragmentViewerActivity.getIntent(
                        requireContext(),
                        0
                    )
                )
            }
            R.id.action_clear_logs -> {
                viewModel.clearAllLogs()
            }

            // Removes each selected record by its Int id, then clears the adapter's selection.
            R.id.action_remove_log -> {
                callHistoryAdapter?.let {
                    it.selectedCallRecord?.let {
                        for (item in it) {
                            val id = item.toInt()
                            viewModel?.remove(id)
                        }
                    }
                }
                callHistoryAdapter?.clearSelectList()
            }

            R.id.more -> activity?.let {
                it.openActivity(PreferencesActivity::class.java)
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the current search collection together with the view it feeds.
        callSearchJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Records this tab as the last one opened, then enables home/up on the host's action bar
        // without a title.
        PreferencesHelper.saveLastTabOpen(R.id.navigation_call_history)
        (activity as BaseActivity).apply {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }

        // After 50 ms, collapses the search item, which through the collapse listener posts true
        // to restore the tabs; if the menu has not been built yet, searchMenuItem is null and
        // nothing happens.
        lifecycleScope.launchWhenResumed {
            delay(50)
            searchMenuItem?.collapseActionView()
        }
    }
}
