/*
 * Shows one room's call details: a header with the room's avatar and name, a paged list of its
 * past calls that can be swiped away, and voice and video call buttons. The room id comes from the
 * "roomIdIntent" extra, which the view model queries, the conference call path and the chat menu
 * action each read again. onCreate runs initList before initViewModel, so the adapter already
 * exists when the first paged data arrives. Without that order, submitData would be skipped on a
 * null adapter.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ActivityCallInfoBinding
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ibraqEngine.widget.Widget
import sa.t2.ibraq.ibraqEngine.widget.WidgetsManager
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.model.RoomChatView

class CallInfoActivity: BaseActivity() {

    private var viewModel: CallInfoViewModel? = null
    private var viewBinding: ActivityCallInfoBinding? =null
    private var callInfoAdapter : CallHistoryAdapter ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         viewBinding = ActivityCallInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding?.root)
        supportActionBar?.title = getString(R.string.call_info)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        initList()
        initViewModel()

        viewBinding?.btnCallVideo?.setOnClickListener {
            call(true)
        }

        viewBinding?.btnCallVoice?.setOnClickListener {
            call(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_call_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Conference rooms (the "isConference" extra) are refused while a JitsiCallActivity is already
     * in the stack. Otherwise the call starts with request code 115 and the room's first active
     * Jitsi widget, or null if there is none. Other rooms go through callByVOIP with the view
     * model's room id, avatar and name, each falling back to an empty string when the room has not
     * loaded yet.
     */
    private fun call(isVideo: Boolean) {

        if (intent.getBooleanExtra("isConference", false)){
            if (ActivityUtils.isActivityExistsInStack(JitsiCallActivity::class.java) ) {
                toastAlert(getString(R.string.multiple_call_not_allwoed))
            }else{
                val session = AppController.instance.matrixManager?.session
                val room = session?.dataHandler?.getRoom(intent.getStringExtra("roomIdIntent"), false)
                val widgets = WidgetsManager.getActiveJitsiWidgets(session,room)
                var activeWidget : Widget? = null
                if (widgets.isNotEmpty()) {
                    activeWidget = widgets[0]
                }
                this.openActivityByResult(JitsiCallActivity::class.java,115){
                    putSerializable(
                        "EXTRA_WIDGET_ID",
                        activeWidget
                    )
                    putBoolean("EXTRA_ENABLE_VIDEO", isVideo)
                }
            }
        }else{
            val roomId = viewModel?.room?.id ?: ""
            val userAvatar=viewModel?.room?.userAvatar  ?: ""
            val userName = viewModel?.room?.name ?: ""
            // viewBinding is assigned in onCreate before any click listener is registered, so it
            // is non-null when a button triggers this.
            callByVOIP(isVideo,roomId,userAvatar,userName,viewBinding!!.root,
                FirebaseAnalytic.CALL_LOCATION.CALL_INFO)
        }

    }

    private fun initList(){

        callInfoAdapter =CallHistoryAdapter(CallHistoryAdapter.CallUIType.CallInfoHistory, null )

        // The swiped row's own record is removed from the log
        val swipeHandler = SwipeToDeleteCallback(applicationContext) { holder, _ ->
            viewModel?.remove((holder as CallHistoryAdapter.CallInfoViewHolder).item?.id ?: 0)
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        viewBinding?.recycleView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = callInfoAdapter
        }
        // Attaching the helper is what enables the swipe gesture on the list.
        itemTouchHelper.attachToRecyclerView(viewBinding?.recycleView)

    }

    private fun initViewModel(){

        viewModel = ViewModelProviders.of(this).get(CallInfoViewModel::class.java)

        // The room LiveData fills the header. Each emitted RoomChatView is passed to initChatView,
        // and null emissions are ignored.
        val room = viewModel?.getRoom(intent.getStringExtra("roomIdIntent")?: "")
        room?.observe(this, Observer {

            it?.run {
                initChatView(this)
            }

        })

        lifecycleScope.launch {
            // collectLatest drops the previous PagingData when a newer one is emitted. The
            // coroutine is tied to the activity's lifecycle, so collection stops when the activity
            // is destroyed.
            viewModel?.getCallHistory(intent.getStringExtra("roomIdIntent") ?: "")?.collectLatest {
                callInfoAdapter?.submitData(it)
            }
        }

    }


    /**
     * With no avatar URL, a placeholder is picked by room type: ONE_TO_ONE rooms get the
     * single-person avatar and every other type gets the group avatar. A non-null URL is converted
     * to its thumbnail form and loaded as a circle.
     */
    private fun initChatView(roomChat: RoomChatView) {

        if(roomChat.userAvatar.isNullOrEmpty()){
            if(roomChat.type == RoomType.ONE_TO_ONE){
                viewBinding?.imgProfile?.setImageResource(R.drawable.ic_avatar)
            }else{
                viewBinding?.imgProfile?.setImageResource(R.drawable.ic_avatar_group)
            }
        }
        roomChat.userAvatar?.let {
            viewBinding?.imgProfile?.loadCircleImage(it.convertToThumnailURL())
        }

        // The room name is passed through getMobileNumber before display, and a null name passes
        // null.
        viewBinding?.textViewContactName?.text= roomChat.name?.getMobileNumber()
    }


    /**
     * Each handled item returns true. Up navigation behaves like the back button, and unknown
     * items fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
         return when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                 true
            }
             R.id.action_chat -> {
                 this.openActivity(MessageListActivity::class.java){
                     putString(MessageListActivity.ROOM_ID,intent.getStringExtra("roomIdIntent"))
                 }
                 true
             }
             R.id.action_remove_from_logs->{
                 // Clearing the log is left to the view model, which is given no room id here.
                 viewModel?.removeFromLog()
                 true

             }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
