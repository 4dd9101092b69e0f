package sa.t2.ibraq.ui.call.conference

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.CallActionState
import sa.t2.ibraq.data.repo.ConferenceCallRepo
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.databinding.ActivityJitsiCallBinding
import sa.t2.ibraq.databinding.CustomeLayoutConfInviteCallBinding
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.ibraqEngine.widget.Widget

/**
 * The group conference of a room: shows the conference view for the room's Jitsi widget and tells
 * the backend that the user joined, then left. Started for result (request code 115) with the
 * widget as EXTRA_WIDGET_ID and the camera choice as EXTRA_ENABLE_VIDEO. Its invite button lists the
 * room's other members; a tap invites one to the conference.
 */
class JitsiCallActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID"
        const val EXTRA_ENABLE_VIDEO = "EXTRA_ENABLE_VIDEO"
    }

    val TAG = "JitsiCallActivity: "

    lateinit var binding: ActivityJitsiCallBinding

    private var mWidget: Widget? = null
    private val conferenceCallRepo = ConferenceCallRepo()
    private lateinit var viewModel: JitsiCallViewMode

    // Kept for the screen's life, so the members invited stay marked when the list opens again
    private val inviteAdapter = InviteToConferenceAdapter(listOf()) { member ->
        viewModel.inviteUser(member.id ?: "", mWidget?.roomId ?: "", mWidget?.conferenceId ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJitsiCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mWidget = intent.getSerializableExtra(EXTRA_WIDGET_ID) as Widget?
        val isVideo = intent.getBooleanExtra(EXTRA_ENABLE_VIDEO, false)
        val roomId = mWidget?.roomId
        // Without a conference widget there is nothing to join
        if (roomId == null) {
            AppLogger.log(TAG, "onCreate(): no conference widget")
            finish()
            return
        }
        AppLogger.log(TAG, "onCreate(): join ${mWidget?.conferenceId} in $roomId video=$isVideo")
        lifecycleScope.launch(Dispatchers.IO) {
            conferenceCallRepo.sendJoinStatus(roomId, CallActionState.Join)
        }
        viewModel = ViewModelProvider(this).get(JitsiCallViewMode::class.java)
        viewModel.userInvitedNotifier.observe(this) { inviteAdapter.markAsInvited(it) }
        findViewById<View>(R.id.btnInviteToConference).setOnClickListener { showInviteList(roomId) }
    }

    private fun showInviteList(roomId: String) {
        val dialog = MaterialDialog(this, BottomSheet()).customView(R.layout.custome_layout_conf_invite_call)
        val list = CustomeLayoutConfInviteCallBinding.bind(dialog.getCustomView())
        list.recyclerview.adapter = inviteAdapter
        list.searchContact.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                inviteAdapter.getFilter().filter(query)
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                inviteAdapter.getFilter().filter(query)
                return false
            }
        })
        lifecycleScope.launch {
            val members = withContext(Dispatchers.IO) { MembersRepo(NetworkService.makeIbraqService()).getMembers(roomId) }
            inviteAdapter.update(members.filter { it.id != PreferencesHelper.userID })
            list.progress.hide()
        }
        dialog.show()
    }

    override fun onDestroy() {
        mWidget?.roomId?.let { roomId ->
            // The leave goes out after the screen is gone
            CoroutineScope(Dispatchers.IO).launch {
                conferenceCallRepo.sendJoinStatus(roomId, CallActionState.Leave)
            }
        }
        super.onDestroy()
    }
}
