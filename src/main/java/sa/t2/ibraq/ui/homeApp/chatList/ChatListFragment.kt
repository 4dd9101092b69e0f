/*
 * Shows the home chat list in a RecyclerView backed by a ConcatAdapter that holds the chat adapter
 * and, while the search text is non-empty, a contact adapter after it. Each search query cancels
 * the previous coroutine jobs and launches new ones that feed the two adapters. These jobs are
 * tied to the view lifecycle and run only while it is resumed. Selecting chats changes
 * selectSizeLive, which starts or updates a contextual action mode whose items are shown or hidden
 * to match the selection. Its actions write mute and pin dates through the activity-scoped
 * HomeAppViewModel or open confirm dialogs, and chat deletion is handed to WorkManager. Finishing
 * the action mode clears the selection.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.ListUIType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.worker.DeleteChatWorker
import sa.t2.ibraq.ui.FragmentViewerActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.contactChatList.ContactAndChatAdapter
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.createChat.CreateChatActivity
import sa.t2.ibraq.ui.homeApp.HomeAppViewModel
import sa.t2.ibraq.ui.model.RoomView
import sa.t2.ibraq.ui.settings.PreferencesActivity

class ChatListFragment : Fragment() {
    //region Variable *****************************************************************************
    val TAG = "ChatListFragment: "

    /**
     * Taken from the activity's ViewModelProviders in onCreate, so this fragment shares one
     * HomeAppViewModel instance with its host activity; it stays null if the fragment has no
     * activity at that point.
     */
    var model: HomeAppViewModel? = null

    /**
     * Non-null only while the contextual selection bar is showing; checkMultipleSelect uses it to
     * start the mode at most once, and onDestroyActionMode sets it back to null.
     */
    var mActionMode: ActionMode? = null
    var searchView: SearchView? = null
    var searchItem: MenuItem? = null

    /**
     * Each job holds the current collection for one query; the next search cancels it first, so
     * only the latest query keeps running.
     */
    private var chatSearchJob: Job? = null
    private var contactSearchJob: Job? = null

    internal var chatAdapter: ChatAdapter? = null
    internal var contactAdapter: ContactAndChatAdapter? = null

    var recycleView: RecyclerView? = null
    /**
     * Created once with the fragment and kept across view recreation, unlike recycleView, so
     * iniList removes the old chat adapter before adding a new one.
     */
    val concatAdapter = ConcatAdapter()

    var rootView: ViewGroup? = null

    //endregion

    //region onCreate Fun *************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log(TAG, "onCreate()")
        model = activity?.let { ViewModelProviders.of(it).get(HomeAppViewModel::class.java) }
        AppLogger.log(TAG, "getViewModel")
        // The fragment itself is the observer's lifecycle owner, and the ProgressBar is looked up
        // through requireView on every change, so a loading value only works while the view
        // exists.
        model?.loading?.observe(this, Observer { isLoading ->
            if (isLoading) {
                AppLogger.log(TAG, "Show Loading")
                requireView().findViewById<ProgressBar>(R.id.progressBar).show()
            } else {
                AppLogger.log(TAG, "Hide Loading")
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
            }
        })
    }

    /**
     * Runs after onCreateView, so recycleView, requireView and viewLifecycleOwner are already
     * available for iniList and the button setup below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppLogger.log(TAG, "onActivityCreated()")
        (activity as BaseActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as BaseActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(true)


        iniList()

        requireView().findViewById<FloatingActionButton>(R.id.btnCreateChat).setOnClickListener {
            AppLogger.log(TAG, "btn create chat clicked")
            activity?.let {
                it.openActivity(CreateChatActivity::class.java,OneToOneChatTypeBundle)
            }
        }

        // The coroutine scope itself is passed on, so observeChatListUiState can start its own
        // work inside this fragment's lifecycleScope.
        lifecycleScope.launch {
            observeChatListUiState(this)
        }
    }

    //endregion

    //region Initialise List ***********************************************************************
    private var listListener = object : ContactAndChatAdapter.ContactAndChatListener {

        // The contact list's new-group and new-child callbacks do nothing here; only tapping an
        // entry acts.
        override fun newGroup() {

        }

        override fun newChildSelect() {

        }

        // Tapping a contact result opens the room with the model's id, the same path a chat row
        // uses.
        override fun onChildSelect(chatAndChatModel: ContactAndChatModel) {
            AppLogger.log(TAG, "User click on room")
            openRoom(room = chatAndChatModel.id)
        }

    }

    /**
     * Builds fresh chat and contact adapters for the current view and attaches them. The contact
     * adapter is not added to concatAdapter here; handleSearch adds it only once there is search
     * text. A new divider decoration is added to each new RecyclerView, and the method ends by
     * starting an unfiltered chat query with empty text.
     */
    private fun iniList() {
        AppLogger.log(TAG, "iniList()")
        chatAdapter?.let { concatAdapter.removeAdapter(it) }
        chatAdapter = ChatAdapter(ChatListListenerHandler)
        AppLogger.log(TAG, "Initialise Contact Adapter")
        contactAdapter = ContactAndChatAdapter(listUIType = ListUIType.CONTACT, actionListener = listListener)
        AppLogger.log(TAG, "Concat Adapter-> Add chat adapter")
        concatAdapter.addAdapter(chatAdapter!!)

        // Each change in the number of selected rows is observed with the view's lifecycle owner,
        // which drives the action mode through checkMultipleSelect.
        chatAdapter?.selectSizeLive?.observe(viewLifecycleOwner, Observer {
            AppLogger.log(TAG, "Observer check size of select record")
            checkMultipleSelect()
        })

        AppLogger.log(TAG, "Initialise RecycleView of chats")
        recycleView?.apply {
            AppLogger.log(TAG, "RecycleView-> set concat adapter (InProgress)")
            adapter = concatAdapter
            AppLogger.log(TAG, "RecycleView-> set concat adapter (Done)")

            AppLogger.log(TAG, "Initialise Item Decoration")
            val dividerItemDecoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )

            AppLogger.log(TAG, "Item Decoration Initialised ")
            AppLogger.log(TAG, "Item Decoration-> set drawable")
            val drawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.divider_list)
            // The non-null assertion throws if the divider drawable resource cannot be loaded.
            dividerItemDecoration.setDrawable(drawable!!)


            AppLogger.log(TAG, "RecycleView-> add item decoration")
            addItemDecoration(dividerItemDecoration)


        } ?: AppLogger.log(TAG, "recycle view is null")

        // An empty query loads the full chat list when the view is first built.
        handlePaginationSearch("")
    }
    //endregion

    //region Search Space **************************************************************************
    private fun handlePaginationSearch(searchText: String) {
        try {
            AppLogger.log(TAG, "handlePaginationSearch()")
            AppLogger.log(TAG, "Chat Search Job-> Cancel")
            chatSearchJob?.cancel()
            AppLogger.log(TAG, "Query new job for chat list->" + searchText)
            chatSearchJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                collectChats(searchText)
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "Exception while Initialise Job chat for reason->" + e.message)

        }
    }

    /**
     * Same cancel-then-relaunch pattern as handlePaginationSearch, feeding collectContacts and
     * kept in its own job so chat and contact queries are replaced independently.
     */
    private fun handleContactPaginationSearch(searchText: String) {
        try {
            AppLogger.log(TAG, "handleContactPaginationSearch()")
            AppLogger.log(TAG, "Contact Search Job-> Cancel")
            contactSearchJob?.cancel()
            AppLogger.log(TAG, "Query new job for contact list->" + searchText)
            contactSearchJob = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                collectContacts(searchText)
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "Exception while Initialise Job contact for reason->" + e.message)

        }
    }
    //endregion

    //region Menu Controller ***********************************************************************

    private var btnMuteMenu: MenuItem? = null
    private var btnPinChatMenu: MenuItem? = null
    private var btnUnPinChatMenu: MenuItem? = null
    private var btnUnmuteMenu: MenuItem? = null
    private var btnExitGroupMenu: MenuItem? = null
    private var btnDeleteChatMenu: MenuItem? = null

    /**
     * Callback for the contextual selection bar. The menu item fields are set in
     * onCreateActionMode and cleared in onDestroyActionMode, so they are non-null only while the
     * mode is active.
     */
    private val actionModeListener = object : ActionMode.Callback2() {

        // startActionMode calls this before it returns, so the menu fields are filled by the time
        // checkMultipleSelect runs the handle*Menu methods.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            activity?.menuInflater?.inflate(R.menu.chat_fragment_menu_2, menu)

            btnUnmuteMenu = menu?.findItem(R.id.actionUnMute)
            btnMuteMenu = menu?.findItem(R.id.actionMute)
            btnDeleteChatMenu = menu?.findItem(R.id.actionDeleteChat)
            btnExitGroupMenu = menu?.findItem(R.id.actionExitGroup)
            btnPinChatMenu = menu?.findItem(R.id.actionPin)
            btnUnPinChatMenu = menu?.findItem(R.id.actionUnPin)
            return true
        }

        // Returning false reports no menu change here; item visibility is set directly on the
        // stored MenuItem fields instead.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return when (item!!.itemId) {
                R.id.actionDeleteChat -> {
                    showDeleteChatDialog()
                    true
                }
                R.id.actionExitGroup -> {
                    showExitGroupDialog()
                    true
                }
                R.id.actionMute -> {
                    muteSelectedChat()
                    true
                }

                R.id.actionUnMute -> {
                    unMuteSelectedChat()
                    true
                }

                R.id.actionPin -> {
                    pinSelectedChat()
                    true
                }

                R.id.actionUnPin -> {
                    unPinSelectedChat()
                    true
                }

                else -> false
            }
        }

        // Whatever ends the mode (an action, the back button or an empty selection) also clears
        // the adapter selection here.
        override fun onDestroyActionMode(mode: ActionMode?) {
            mActionMode = null
            btnUnmuteMenu = null
            btnMuteMenu = null
            btnDeleteChatMenu = null
            btnExitGroupMenu = null
            btnPinChatMenu = null
            btnUnPinChatMenu = null
            chatAdapter?.removeAllSelection()
        }

    }

    //region Menu Option **************************************************************************

    private fun muteSelectedChat() {
        (activity as BaseActivity).showMuteDialog(timeMillis = { muteDate ->
            chatAdapter?.childSelected?.forEach {
                // The dates are written inside the dialog callback, before finish(), because
                // finish() leads to onDestroyActionMode, which calls removeAllSelection.
                model?.updateLastMuteDate(it.id, muteDate)
            }
            mActionMode?.finish()
        })

    }

    /**
     * Loops over the selection before finish(), whose onDestroyActionMode calls
     * removeAllSelection; updateLastPinnedDate is called here without a date argument.
     */
    private fun pinSelectedChat() {
        chatAdapter?.childSelected?.forEach {
            model?.updateLastPinnedDate(it.id)
        }
        mActionMode?.finish()
    }

    private fun unPinSelectedChat() {
        chatAdapter?.childSelected?.forEach {
            // Zero is the value handlePinMenu reads as unpinned, along with a null pinnedDate.
            model?.updateLastPinnedDate(it.id, 0)
        }
        mActionMode?.finish()
    }

    private fun unMuteSelectedChat() {
        chatAdapter?.childSelected?.forEach {
            // Passes 0 as the mute date for each selected chat, the counterpart of the date chosen
            // in muteSelectedChat.
            model?.updateLastMuteDate(it.id, 0)
        }
        mActionMode?.finish()
    }
    //endregion

    private fun openRoom(room: String) {
        AppLogger.log(TAG, "OpenRoom()")
        // model.openRoom runs in the fragment's lifecycleScope, so it is cancelled if the fragment
        // is destroyed.
        lifecycleScope.launch {
            model?.openRoom(room)
        }
    }




    /**
     * Runs on every selection-size change. With at least one row selected, it starts the action
     * mode if none is active, updates item visibility and sets the title to the count, for example
     * "3" for three rows. With no rows selected, it finishes the mode.
     */
    private fun checkMultipleSelect() {
        if (chatAdapter?.isThereChildSelect() == true) {
            if (mActionMode == null) {
                mActionMode = activity?.startActionMode(actionModeListener, ActionMode.TYPE_PRIMARY)
            }
            handleMuteMenu()

            handlePinMenu()

            handleDeleteMenu()

            mActionMode?.title = chatAdapter?.childSelected?.size.toString()
        } else {
            mActionMode?.finish()
        }
    }
    
    
    /**
     * With exactly one row selected, a group the user still belongs to shows Exit Group instead of
     * Delete. With several rows, any such group hides both. For example, a one-to-one chat plus a
     * joined group shows neither, while two one-to-one chats show Delete.
     */
    private fun handleDeleteMenu() {
        if (chatAdapter?.childSelected?.size == 1) {
            // The non-null assertion relies on size being 1, which is checked just above.
            if (isGroupNotExited(chatAdapter?.childSelected?.get(0)!!)) {
                btnDeleteChatMenu?.hide()
                btnExitGroupMenu?.show()
            } else {
                btnDeleteChatMenu?.show()
                btnExitGroupMenu?.hide()
            }
        } else {
            if (isIncludeGroupNotExited()) {
                btnDeleteChatMenu?.hide()
                btnExitGroupMenu?.hide()
            } else {
                btnDeleteChatMenu?.show()
                btnExitGroupMenu?.hide()
            }

        }
        
    }

    /**
     * Returns true as soon as one selected row is a group the user still participates in.
     */
    private fun isIncludeGroupNotExited(): Boolean {
        chatAdapter?.childSelected?.forEach {
            if (isGroupNotExited(it))
                return true
        }
        return false
    }

    /**
     * True only for a GROUP room whose id the model reports as having the user as participant;
     * one-to-one rooms and groups the user has left give false.
     */
    private fun isGroupNotExited(roomView: RoomView): Boolean{
        if(roomView.type == RoomType.GROUP && model?.isParticipantToGroup(roomView.id) == true){
            return true
        }
        return false
    }

    /**
     * Mute wins if any selected chat is not muted. For example, one muted and one unmuted chat
     * show Mute, and Unmute appears only when every selected chat is muted.
     */
    private fun handleMuteMenu() {
        if (chatAdapter?.childSelected?.any { !it.isMute() } == true) {
            btnMuteMenu?.show()
            btnUnmuteMenu?.hide()
        } else {
            btnUnmuteMenu?.show()
            btnMuteMenu?.hide()
        }
    }

    private fun handlePinMenu() {
        // A null pinnedDate counts as 0, so any unpinned selected chat shows Pin. Unpin is shown
        // only when every selected chat has a non-zero date.
        if (chatAdapter?.childSelected?.any { (it.pinnedDate ?: 0L) == 0L } == true) {
            btnPinChatMenu?.show()
            btnUnPinChatMenu?.hide()
        } else {
            btnPinChatMenu?.hide()
            btnUnPinChatMenu?.show()
        }
    }

    //endregion

    //region Dialog Top Controller ****************************************************************
    private fun showExitGroupDialog() {
        // Reads the group name from the first selected row only; handleDeleteMenu shows the Exit
        // item only when exactly one row is selected.
        val dialog = MaterialDialog(requireContext()).cornerRadius(16F)
        val groupName = chatAdapter?.childSelected?.get(0)?.groupName
        dialog.message(
            text = getString(
                R.string.exit_group_validation,
                groupName
            )
        )
        dialog.positiveButton(
            R.string.exit,
            click = ExitGroupDialogCallback(dialog, groupName ?: "", this)
        )
        // Cancel clears the selection rather than finishing the action mode directly.
        dialog.negativeButton(R.string.cancel, click = {
            chatAdapter?.removeAllSelection()
            it.dismiss()
        })
        // Mute Instead opens the mute dialog from muteSelectedChat on top of closing this one.
        dialog.neutralButton(R.string.mute_instead, click = {
            muteSelectedChat()
            it.dismiss()
        })
        dialog.show()
    }

    /**
     * The checkbox text is singular for one selected chat and plural otherwise, and its checked
     * state is read when Delete is pressed.
     */
    private fun showDeleteChatDialog() {
        val dialog = MaterialDialog(requireContext())
        val stringId =
            if (chatAdapter?.childSelected?.size == 1)
                R.string.delete_media_in_this_chat
            else
                R.string.delete_media_in_these_chats

        dialog.checkBoxPrompt(
            stringId,
            isCheckedDefault = false,
            onToggle = DeleteChatDialogResultHandler
        )
        dialog.cornerRadius(16F)
        dialog.message(text = getTextMessage())
        // One deletion request is enqueued per selected room, passing its id, the media checkbox
        // and whether it is a group. The unique name DeleteChat_ plus the room id with REPLACE
        // means a repeat delete of the same room replaces any still-pending request instead of
        // queuing a second one.
        dialog.positiveButton(
            R.string.delete,
            click = {
                val isDeleteMedia = it.isCheckPromptChecked()
                chatAdapter?.childSelected?.forEach { it1 ->
                    val workRequest =
                        OneTimeWorkRequest.Builder(DeleteChatWorker::class.java).setInputData(
                            Data.Builder()
                                .putString("roomIdIntent", it1.id)
                                .putBoolean("DeleteMedia", isDeleteMedia)
                                .putBoolean("isGroup", ((it1.type == RoomType.GROUP)))
                                .build()
                        ).build()
                    // Uses the application instance rather than the fragment context to get
                    // WorkManager.
                    WorkManager.getInstance(AppController.instance)
                        .enqueueUniqueWork("DeleteChat_${it1.id}", ExistingWorkPolicy.REPLACE, workRequest)
                }
                chatAdapter?.removeAllSelection()
                chatAdapter?.refresh()
                it.dismiss()
            }
        )

        dialog.negativeButton(R.string.cancel, click = {
            chatAdapter?.removeAllSelection()
            it.dismiss()
        })
        dialog.show()
    }

    /**
     * One group names the group, one one-to-one chat shows its name passed through
     * getMobileNumber, and any other count shows the number of selected chats.
     */
    private fun getTextMessage(): CharSequence {
        return when {
            chatAdapter?.childSelected?.size == 1 -> {
                if (chatAdapter?.childSelected?.get(0)?.type == RoomType.GROUP)
                    getString(
                        R.string.delete_group_validation,
                        chatAdapter?.childSelected?.get(0)?.groupName
                    )
                else getString(
                    R.string.delete_one_to_one_validation,
                    chatAdapter?.childSelected?.get(0)?.name?.getMobileNumber()
                )
            }

            else -> getString(
                R.string.delete_selected_chats,
                chatAdapter?.childSelected?.size.toString()
            )
        }
    }

    //endregion

    //endregion

    //region on View Create & Destroy Situation ***************************************************
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Opting into the options menu here is what lets onCreateOptionsMenu and
        // onOptionsItemSelected run.
        setHasOptionsMenu(true)
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        recycleView = v.findViewById(R.id.rv)
        rootView = v.findViewById(R.id.coordinatorLayout)

        return v
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.chat_fragment_menu, menu)
        searchItem = menu.findItem(R.id.action_search)
        // The cast throws if the activity is null, because a null result is cast to a non-null
        // SearchManager.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchItem?.actionView as SearchView
        initSearchViewQuery()
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        // initSearchViewQuery needs searchView set first, so it is called after the action view is
        // read.
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initSearchViewQuery() {
        searchView?.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {

            // Returning false lets SearchView carry out its default submit action after the chat
            // and contact queries are refreshed.
            override fun onQueryTextSubmit(newText: String): Boolean {
                handleSearch(newText)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                handleSearch(newText)
                return false
            }

        })

        // Expanding search posts false to tabsToggleNotifier and collapsing posts true, so the
        // shared model learns when search is open.
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                model?.tabsToggleNotifier?.postValue(false)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                model?.tabsToggleNotifier?.postValue(true)
                return true
            }

        })
    }

    /**
     * The chat query is rerun for every text, including empty. Empty text drops the contact
     * section, and other text relaunches the contact query and appends the contact adapter after
     * the chats. For example, typing "a" shows both sections, and clearing it shows chats only.
     */
    private fun handleSearch(newText: String) {
        this@ChatListFragment.handlePaginationSearch(newText)
        if (newText.isEmpty()) {
            concatAdapter.removeAdapter(contactAdapter!!)
        } else {
            handleContactPaginationSearch(newText)
            concatAdapter.addAdapter(contactAdapter!!)
        }
    }

    /**
     * Each branch only opens a screen, and the result from super is returned in every case,
     * including the handled ones.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> startActivity(FragmentViewerActivity.getIntent(requireContext(), 0))

            R.id.action_new_group -> {
                activity?.openActivity(CreateChatActivity::class.java, GroupChatExtras)
            }

            R.id.action_create_broadcast -> {
                activity?.openActivity(CreateChatActivity::class.java, BroadcastChatExtras)
            }

            R.id.more -> {
                activity?.openActivity(PreferencesActivity::class.java)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Detaching the adapter and clearing the view references stops the kept concatAdapter and the
     * fields from holding the destroyed view. The search jobs are cancelled explicitly as well.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recycleView?.adapter = null
        rootView = null
        recycleView = null
        contactSearchJob?.cancel()
        chatSearchJob?.cancel()
    }
    //endregion

    override fun onResume() {
        // Records this screen as the last open tab, then, once resumed, waits 50 ms and collapses
        // the search action view. That collapse runs the collapse listener, which posts true to
        // tabsToggleNotifier.
        super.onResume()
        PreferencesHelper.saveLastTabOpen(R.id.navigation_home)
        lifecycleScope.launchWhenResumed {
            delay(50)
            searchItem?.collapseActionView()
        }
    }
}
