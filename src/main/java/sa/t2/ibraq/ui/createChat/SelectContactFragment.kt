/*
 * Lets the user pick contacts from a paged, searchable list and turns that pick into a chat. One
 * contact opens or creates a one-to-one room. Several are handed to the view model, which either
 * builds a broadcast room or passes them on to the group-creation screen. The view model is taken
 * from the host activity, so the room type and the selected contacts are shared with the other
 * screens of that activity. Taps on the main list come in through listListener, which updates the
 * title and a horizontal strip of chosen contacts; taps on the strip go back into the main
 * adapter, so that adapter holds the one true selection. Room results arrive through
 * openChatAction or the uiState flow, and each opens MessageListActivity and finishes the host.
 */
package sa.t2.ibraq.ui.createChat

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.ListUIType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.contactChatList.ContactAndChatAdapter
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class SelectContactFragment : Fragment() {


    /**
     * Prefix for AppLogger messages written by this screen.
     */
    val TAG = "SelectContactFragment: "


    /**
     * Holds the paged contacts and the selection (childSelected); contactSelectAdapter below only
     * mirrors that selection.
     */
    private var listAdapter: ContactAndChatAdapter? = null
    private var contactSelectAdapter: ContactSelectedAdapter2? = null


    var model: CreateChatViewModel? = null

    var searchView: SearchView? = null

    /**
     * The contact collector now running, kept so a new search can cancel it.
     */
    private var paginationJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {


        super.onCreate(savedInstanceState)
        // Scoped to the activity, not the fragment, so the same instance is seen by the group
        // screen reached through navigation.
        model = activity?.let { ViewModelProviders.of(it).get(CreateChatViewModel::class.java) }


        // The event carries the id of the room to open; the host is finished so Back does not
        // return to contact selection.
        model?.openChatAction?.observe(this, Observer {
            activity?.openActivity(MessageListActivity::class.java) {
                putString(MessageListActivity.ROOM_ID, it)
            }
            activity?.finish()
        })

        // 1:1
        model?.loadingOneToOne?.observe(this, Observer {
            // Reflects an in-flight one-to-one room request; the Next button also reads this flag
            // to ignore repeat taps.
            if (it) requireView().findViewById<ProgressBar>(R.id.progressBar).show()
            else requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
        })

        // The title depends on model.roomType, so it can be set before any view exists.
        invalidateTitle()
    }


    private val listListener = object : ContactAndChatAdapter.ContactAndChatListener
    {
        override fun onChildSelect(chatAndChatModel: ContactAndChatModel)
        {
            // A tapped contact goes straight to one-to-one room creation by its id.
            model?.createRoomOnToOne(chatAndChatModel.id)
        }

        override fun newChildSelect()
        {

            // The selection changed, so the title and the selected-contacts strip are recomputed
            // from the adapter.
            checkGroupSelect()


        }

        override fun newGroup()
        {
            // Restarts the same activity in group mode and finishes this one, so the stack holds
            // only one copy.
            activity?.openActivity(CreateChatActivity::class.java) {
                putInt(CreateChatActivity.CHAT_TYPE, RoomType.GROUP.code)
            }
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // Must run before pagination starts, because the collector submits pages into listAdapter.
        iniList()

        //handle pagination
        handlePaginationContact("")

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handling of an older state once a newer state arrives.
            model?.uiState?.collectLatest {

                when (it) {
                    is CreateChatViewModel.SelectContactUiState.Loading -> lifecycleScope.launch(Dispatchers.Main) {
                        if (it.loading)
                            requireView().findViewById<ProgressBar>(R.id.progressBar).show()
                        else requireView().findViewById<ProgressBar>(R.id.progressBar).hide()

                    }


                    CreateChatViewModel.SelectContactUiState.None -> Unit
                    // Any failure reported by the view model shows one generic message.
                    CreateChatViewModel.SelectContactUiState.Error -> toastAlert(R.string.general_error)
                    is CreateChatViewModel.SelectContactUiState.SuccessCreateChat -> {


                        AppLogger.log(TAG, "OpenRoom-> open chat screen for selected room id")
                        launch(Dispatchers.Main) {

                            activity?.openActivity(MessageListActivity::class.java) {
                                putString(MessageListActivity.ROOM_ID, it.room.id)
                            }
                            activity?.finish()
                        }

                    }


                }

            }
        }


        requireView().findViewById<FloatingActionButton>(R.id.btnNExt).setOnClickListener {


            // A null adapter gives null, not false, so the check passes and the code goes on.
            if (listAdapter?.isThereChildSelect() == false)
            {
                Toast.makeText(
                    activity,
                    getString(R.string.select_at_least_one),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }


            // Exactly one contact always makes a one-to-one room, even in group or broadcast mode;
            // two or more take the else path.
            if (listAdapter?.childSelected?.size == 1)
            {
                if (model?.loadingOneToOne?.value == true) return@setOnClickListener

                listAdapter?.childSelected?.get(0)?.id?.apply {
                    model?.createRoomOnToOne(this)
                }
            }
            else
            {


                // Stores the selection in the shared model, where broadcast creation and the group
                // screen read it.
                model?.setContactSelected(listAdapter?.childSelected!!)


                if (model?.roomType == RoomType.BROADCAST) {
                    model?.createBroadCastRoom()
                } else {
                    // Navigation runs through the activity's nav host fragment, not through this
                    // fragment's own controller.
                    fragmentManager!!.findFragmentById(R.id.nav_host_fragment)!!
                        .findNavController().navigate(R.id.action_navigation_select_contact_to_navigation_create_group)
                }
            }

        }
    }

    private fun handlePaginationContact(searchText: String)
    {
        // Each call replaces the previous collector, once at start and again on every query
        // change or submit.
        paginationJob?.cancel()
        // The search view can still report a query change after the view is gone.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        // Runs on Dispatchers.IO. collectLatest stops submitting an older PagingData once a newer
        // one is emitted.
        paginationJob = owner.lifecycleScope.launch(Dispatchers.IO) {
            model?.getContactList(searchText)?.collectLatest { listAdapter?.submitData(it) }
        }
    }

    private fun invalidateTitle()
    {

        (activity as BaseActivity).supportActionBar?.apply {
            // A null model or any other room type falls back to the plain contact-selection title.
            title = when (model?.roomType) {

                RoomType.GROUP -> getString(R.string.new_group_title)
                RoomType.BROADCAST -> getString(R.string.new_broadcast)

                else -> getString(R.string.title_select_contact)

            }
        }
    }

    private fun checkGroupSelect()
    {
        if (listAdapter?.isThereChildSelect() == true)
        {


            (activity as BaseActivity).supportActionBar?.title =
                listAdapter?.childSelected?.size.toString()

            refreshContactSelect(true)


        }
        else
        {

            // With nothing selected, the title returns to the room-type title and the strip is
            // hidden.
            invalidateTitle()
            refreshContactSelect(false)


        }
    }

    private fun refreshContactSelect(isThereContactSelect: Boolean)
    {
        if (isThereContactSelect)
        {
            requireView().findViewById<RecyclerView>(R.id.recycleViewSelectContact).show()
            requireView().findViewById<LinearLayout>(R.id.layoutDivider).show()
            listAdapter?.childSelected?.apply { contactSelectAdapter?.update(this) }
            // Scrolls to the newest chip: three selected gives position 2. This branch runs only
            // when something is selected, so the position is never -1.
            requireView().findViewById<RecyclerView>(R.id.recycleViewSelectContact)?.layoutManager?.scrollToPosition(
                (listAdapter?.childSelected?.size ?: 0) - 1
            )
        }
        else
        {
            requireView().findViewById<RecyclerView>(R.id.recycleViewSelectContact).hide()
            requireView().findViewById<LinearLayout>(R.id.layoutDivider).hide()
        }
    }


    private fun iniList()
    {

        // Group and broadcast modes share the NEW_BROADCAST list style; every other mode uses
        // NEW_CHAT.
        listAdapter = ContactAndChatAdapter(
            if (arrayOf(RoomType.BROADCAST, RoomType.GROUP).contains(model?.roomType))
                ListUIType.NEW_BROADCAST
            else ListUIType.NEW_CHAT, listListener
        )


        // The strip starts empty and is filled later through update() in refreshContactSelect.
        val list = mutableListOf<ContactAndChatModel>()
        // Tapping a chip toggles that contact through the main adapter, so the change comes back
        // in through newChildSelect.
        contactSelectAdapter =
            ContactSelectedAdapter2(list) { it ->
                listAdapter?.selectChild(it)
            }



        requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter



            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.divider_list
                    )!!
                )
                addItemDecoration(this)
            }
        }


        requireView().findViewById<RecyclerView>(R.id.recycleViewSelectContact)?.apply {
            // Horizontal layout so the chosen contacts appear as a single scrolling row.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = contactSelectAdapter
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        inflater.inflate(R.menu.menu_share_activity, menu)

        // Associate searchable configuration with the SearchView
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // The action view must be a SearchView, or this cast throws.
        searchView = menu.findItem(R.id.action_search)?.actionView as SearchView

        // The listener is attached before the searchable info is set, so every query reaches
        // handlePaginationContact.
        initSearchViewQuery()
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))



        super.onCreateOptionsMenu(menu, inflater)
    }


    private fun initSearchViewQuery()
    {

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean
            {
                handlePaginationContact(query)
                // Returning false leaves the SearchView's default handling in place after the list
                // is reloaded.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean
            {
                // Each keystroke restarts the paged query with the current text.
                handlePaginationContact(newText)
                return false
            }
        })


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val root = inflater.inflate(R.layout.fragment_select_contact, container, false)
        // Needed for onCreateOptionsMenu to be called, which is where search gets wired up.
        setHasOptionsMenu(true)
        return root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Detaches the adapter from the list view as the view is torn down; listAdapter stays in
        // its field.
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = null

    }


}
