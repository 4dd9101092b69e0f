/*
 * Shows a paged, searchable contact list and lets the user start a chat, voice call or video call
 * with a chosen contact. onActivityCreated creates the fragment's view model, builds the list
 * adapter, starts collecting paging data for an empty query and then collects the view model's UI
 * state. That state opens MessageListActivity or starts a VOIP call once a room exists. Toolbar
 * search text restarts the paging collection, and the refresh item enqueues a unique contact-sync
 * work request. The progress item stays visible until work tagged "SyncContact" reaches a finished
 * state.
 */
package sa.t2.ibraq.ui.contactListFragment

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ContactListFragmentBinding
import sa.t2.ibraq.db.enum_.ListUIType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.checkContactPermission
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.services.contactSync.AccountSyncUtil
import sa.t2.ibraq.services.contactSync.ContactObserverUtil
import sa.t2.ibraq.services.contactSync.ContactSyncWorkerEnh
import sa.t2.ibraq.ui.FragmentViewerActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.contactChatList.ContactAndChatAdapter
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.contactChatList.ContactAndChatViewModel
import sa.t2.ibraq.ui.homeApp.HomeAppViewModel
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.views.ContactOptionBottomSheet

class ContactListFragment : Fragment(){

    /**
     * Set in onCreateView; everything that touches views goes through viewBinding below.
     */
    private var contactListFragmentBinding: ContactListFragmentBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has assigned the binding.
     */
    internal val viewBinding get()  = contactListFragmentBinding !!
    internal val TAG = "ContactListFragment: "

    internal lateinit var viewModel : ContactAndChatViewModel
    internal var listAdapter : ContactAndChatAdapter ? = null
    var searchView : SearchView ? = null
    var searchMenuItem : MenuItem? = null
    var refreshBtn : MenuItem? = null
    var loadingItem : MenuItem? = null
    /**
     * Only one paging collection feeds the adapter at a time; each new search cancels this job
     * before launching its replacement.
     */
    private var contactSearchJob: Job?=null
    /**
     * Kept so syncContact can detach its previous observer, because syncContact runs on every menu
     * creation and every refresh.
     */
    private var syncWorkLiveData: LiveData<List<WorkInfo>>? = null
    var homeModel : HomeAppViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity, so the tab toggle posted during search reaches the
        // activity-level observers.
        homeModel = activity?.let { ViewModelProviders.of(it).get(HomeAppViewModel ::class.java) }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        contactListFragmentBinding = ContactListFragmentBinding.inflate(inflater, container, false)
        // Without this, onCreateOptionsMenu never runs and the search, refresh and progress items
        // stay null.
        setHasOptionsMenu(true)

        return viewBinding.root
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity).apply {

            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)

        }

        viewModel = ViewModelProvider(this).get(ContactAndChatViewModel::class.java)

        // The adapter must exist before paging data is submitted, and viewModel must already be
        // assigned for both following calls.
        initList()
        handlePaginationContact("")
        initViewModel()
    }

    /**
     * Restarts paging for the given query. The try only guards setting up the job; exceptions
     * thrown later inside the coroutine are not caught here.
     */
    private fun handlePaginationContact(searchText :String) {
        try {
            AppLogger.log(TAG, "handlePaginationContact()")
            AppLogger.log(TAG, "Cancel old Job search")
            contactSearchJob?.cancel()
            AppLogger.log(TAG, "Initialise Job search")
            // launchWhenResumed pauses collection while the view is not resumed, and the view
            // lifecycle scope ends it when the view is destroyed.
            contactSearchJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {

                // If this returns null, the safe call below skips collection and the adapter keeps
                // whatever it last showed.
                val flow = viewModel.contactFlow(searchText)

                // collectLatest cancels an unfinished submitData when a newer page set is emitted,
                // so only the latest data reaches the adapter.
                flow?.collectLatest { data->

                    AppLogger.log(TAG, "New Pagination Data")
                    listAdapter?.submitData(data)
                    AppLogger.log(TAG, "Submitted Pagination Data")
                }
            }
        }catch (e:Exception){
            AppLogger.log(TAG, "Exception while Initialise Job search for reason->${e.message}")
        }
    }

    private fun initViewModel() {
        // Collected on the view's lifecycleScope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops handling of an older state as soon as a newer one arrives.
            viewModel.uiState.collectLatest { uiState ->

                when (uiState) {
                    is ContactAndChatViewModel.ContactListUiState.Loading -> {
                        // Skipped if the menu has not been created yet, since loadingItem is still
                        // null then.
                        loadingItem?.isVisible = uiState.loading
                    }
                    ContactAndChatViewModel.ContactListUiState.None -> {
                    }
                    ContactAndChatViewModel.ContactListUiState.Error -> {
                        toastAlert(R.string.general_error)
                    }
                    is ContactAndChatViewModel.ContactListUiState.SuccessCreateChat ->{

                        // The room id from the created chat is the only extra handed to
                        // MessageListActivity.
                        launch(Dispatchers.Main) {
                            activity?.let { ctx ->
                                ctx.openActivity(MessageListActivity::class.java) {
                                    putString(MessageListActivity.ROOM_ID, uiState.room.id)
                                }
                            }
                        }
                    }
                    is ContactAndChatViewModel.ContactListUiState.SuccessCreateCall ->{

                        // A null avatar or name is passed to callByVOIP as an empty string.
                        var room =  uiState.room

                        (activity as BaseActivity).callByVOIP(uiState.isVideo , room.id , room.userAvatar ?:"", room.name ?: "" , viewBinding.root ,
                            FirebaseAnalytic.CALL_LOCATION.CONTACT_LIST)
                    }
                }
            }
        }
    }

    /**
     * Runs on the fragment's lifecycle scope rather than the view's; the resulting chat arrives
     * through uiState as SuccessCreateChat.
     */
    private fun openRoom(userId: String) {
        lifecycleScope.launch {
            viewModel.openRoom(userId)
        }
    }

    private val bottomSheetActionListener = object :ContactOptionBottomSheet.ActionListener{

        // Id 0 opens a chat, 1 starts a voice call and 2 starts a video call; any other id is
        // ignored.
        override fun onSelect(id: Int, userId: String) {
            // ids match the options built in getItemBottomSheet()
            when(id){
                0->{
                    openRoom(userId)
                }
                1 ->{
                    createCall(userId,false)
                }
                2 ->{
                    createCall(userId,true)
                }
            }
        }
    }
    /**
     * The sheet is tied to the view lifecycle and shows the contact's id, name and image with the
     * three options below.
     */
    fun showContactSelectOption(contactAndChatModel: ContactAndChatModel){
        ContactOptionBottomSheet.
                Builder(requireContext(),viewLifecycleOwner).
                setId(contactAndChatModel.id).
                setLabelDisplay(contactAndChatModel.name).
                setImageDisplay(contactAndChatModel.img).
                setItemList(getItemBottomSheet()).
                setListener(bottomSheetActionListener).
                show()
    }


    private fun getItemBottomSheet() : Array<ContactOptionBottomSheet.ItemContactOptionList> {


        // These ids are the ones bottomSheetActionListener switches on, so both places must change
        // together.
        val option = arrayOf(

                ContactOptionBottomSheet.ItemContactOptionList(
                        0,
                        getString(R.string.start_chat),
                        R.drawable.ic_chat),

                ContactOptionBottomSheet.ItemContactOptionList(
                        1,
                        getString(R.string.voice_call),
                        R.drawable.ic_voice_call),

                ContactOptionBottomSheet.ItemContactOptionList(
                        2,
                        getString(R.string.video_call),
                        R.drawable.ic_video),
        )

        return option

    }

    /**
     * The view model call runs on Dispatchers.Default; the call itself starts only when uiState
     * later emits SuccessCreateCall.
     */
    private fun createCall(userId:String, isVideo:Boolean=false,){
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                viewModel.createCall(userId , isVideo)
            }
        }
    }

    /**
     * Only a row tap does anything: it opens the option sheet. The other two callbacks are empty.
     */
    private val listListener = object : ContactAndChatAdapter.ContactAndChatListener{
        override fun onChildSelect( chatAndChatModel: ContactAndChatModel) {
            showContactSelectOption(chatAndChatModel)
        }

        override fun newChildSelect() {

        }

        override fun newGroup() {

        }

    }


    private fun initList(){
        listAdapter = ContactAndChatAdapter(ListUIType.CONTACT , listListener)
        viewBinding.recycleView.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = listAdapter

            val dividerItemDecoration= DividerItemDecoration(
                it.context,
                DividerItemDecoration.VERTICAL
            )
            // The !! throws if the divider drawable cannot be resolved.
            val mDivider = ContextCompat.getDrawable(requireContext() , R.drawable.divider_list)!!
            dividerItemDecoration.setDrawable(mDivider)
            it.addItemDecoration(dividerItemDecoration)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.contact_menu, menu)

        refreshBtn = menu.findItem(R.id.naviation_refresh)

        loadingItem = menu.findItem(R.id.action_progress)
        // Called with runWorker false, so no work is enqueued; it only re-attaches the observer,
        // which hides the progress item if a sync already finished.
        syncContact()

        searchMenuItem = menu.findItem(R.id.action_search)

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchMenuItem?.actionView  as SearchView

        // The query and expand listeners are attached before the searchable info is set on the
        // view.
        initSearchViewQuery()

        searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))

    }
    private fun initSearchViewQuery(){
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves the SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                handlePaginationContact(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke cancels the running paging job and starts a new one with the
                // current text.
                handlePaginationContact(newText)
                return false
            }
        })

        searchMenuItem?.setOnActionExpandListener(object :MenuItem.OnActionExpandListener{
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {

                // Tabs are hidden while search is expanded and shown again on collapse; returning
                // true lets the expand or collapse go ahead.
                homeModel?.tabsToggleNotifier?.postValue(false)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {

                homeModel?.tabsToggleNotifier?.postValue(true)


                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                startActivity(FragmentViewerActivity.getIntent(requireContext(), 0))
            }

            R.id.naviation_refresh -> {
                AppLogger.log(TAG, "Refresh Button clicked")
                activity?.let { ctx ->
                    ctx.checkContactPermission(viewBinding.root) {
                        // Only when contact permission is granted are the contact observer, the
                        // account sync and the sync worker started.
                        if (it) {

                            ContactObserverUtil.start(requireContext().applicationContext)
                            AccountSyncUtil.requestSync(requireContext().applicationContext)
                            syncContact(runWorker = true)

                        }
                    }
                }
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the search paging collection together with the view.
        contactSearchJob?.cancel()
    }

    /**
     * With runWorker true, it shows progress, hides refresh and enqueues the sync. In both cases
     * it then watches tagged work to restore the menu items.
     */
    private fun syncContact(runWorker: Boolean=false){

        if (runWorker) {
            loadingItem?.isVisible = true
            refreshBtn?.hide()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()


            val uploadWorkRequest = OneTimeWorkRequest.Builder(ContactSyncWorkerEnh::class.java)
                .addTag("SyncContact")
                .setConstraints(constraints)
                .setInputData(
                    Data.Builder()
                        .build()
                )
                .build()

            val workManager = WorkManager.getInstance(AppController.instance)
            // KEEP means a second tap while a "SyncContact" request is still pending or running is
            // dropped, so syncs never stack.
            workManager.enqueueUniqueWork("SyncContact", ExistingWorkPolicy.KEEP, uploadWorkRequest)
        }

        val workManager = WorkManager.getInstance(requireContext())
        // Removing the old observers first stops one state change from firing once per earlier
        // call to syncContact.
        syncWorkLiveData?.removeObservers(this)
        val workInfosLiveData = workManager.getWorkInfosByTagLiveData("SyncContact")
        syncWorkLiveData = workInfosLiveData
        workInfosLiveData
            .observe(this, Observer<List<WorkInfo>> { workInfos ->

                if (workInfos.isNotEmpty()) {
                    // The tag query can return several WorkInfo entries; only the first is
                    // checked.
                    val wi = workInfos[0]
                    when (wi.state) {
                        // Any finished state restores the refresh button, while enqueued, running
                        // or blocked work leaves the spinner showing.
                        WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                            loadingItem?.isVisible = false
                            refreshBtn?.show()
                        }
                        else -> {}
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launchWhenResumed {
            // After a 50 ms wait the search item is collapsed, which also runs the collapse
            // listener and posts true to show the tabs again.
            delay(50)
            searchMenuItem?.collapseActionView()
        }
    }

    companion object{
        /**
         * Creates the fragment with no arguments; all setup happens in the lifecycle callbacks.
         */
        fun newInstance() = ContactListFragment()
    }
}
