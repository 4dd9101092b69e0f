package sa.t2.ibraq.ui.messageListActivity

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.iceteck.silicompressorr.FileUtils
import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_CUSTOM
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_MENTION
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL
import java.io.File
import java.util.Calendar
import java.util.Date
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.worker.DeleteChatWorker
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.model.UserChatView
import sa.t2.ibraq.ui.voip.VOIPCallActivity
import sa.t2.ibraq.ui.voip.VectorPendingCallView

class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    private lateinit var roomChatView: RoomChatView
    lateinit var viewModel: MessageListViewModel


    companion object {
        val ROOM_ID: String? = null
        val MESSAGE_ID: String? = null
        var typingState: Boolean = false
        var isMessageEditBarAppear: Boolean = false
        var notifyNewMessage: MutableLiveData<String> = MutableLiveData()

        var roomId: String = ""
    }



    /**
     * Popup menu item on click
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.action_mute_notification -> {

                MaterialDialog(this).apply {
                    title(R.string.mute_notifications)
                    listItemsSingleChoice(R.array.mute_notification_option) { _, index, _ ->

                        val instance = Calendar.getInstance()
                        instance.time = Date()
                        // Options in order: 8 hours, 1 week, 1 year
                        when(index){
                            // For example, choosing this at 10:00 gives a mute until 18:00 the
                            // same day.
                            0 -> instance.add(Calendar.HOUR_OF_DAY, 8)
                            // Adding 1 to WEEK_OF_MONTH moves the date forward 7 days. For
                            // example, a Monday becomes the next Monday.
                            1 -> instance.add(Calendar.WEEK_OF_MONTH, 1)
                            2 -> instance.add(Calendar.YEAR, 1)
                        }

                        val dateInMillis = instance.timeInMillis

                        // A chosen date is the current time plus a positive offset, so it never
                        // falls to 0, which stays reserved for unmute.
                        if (dateInMillis > 0){
                            viewModel.updateLastMuteDate(dateInMillis)
                        }

                    }
                    positiveButton(R.string.select)
                    negativeButton(R.string.cancel)
                    cornerRadius(16f)
                    show()
                }

            }
            // A mute date of 0 marks the chat as unmuted.
            R.id.action_unmute_notification -> viewModel.updateLastMuteDate(0)

            R.id.action_chat_details -> {
                openActivity(ChatDetails::class.java){
                    putString("roomId", viewModel.roomId)
                    putString("createdBy", viewModel.getRoomChatInfo().createdBy)
                }
            }
            R.id.action_clear_chat -> {

                // A group member still in the group is asked to exit first. Other groups and
                // one-to-one chats go straight to the delete dialog.
                if (viewModel.getRoomChatInfo().type == RoomType.GROUP) {
                    if (viewModel.isParticipantToGroup()) showExitGroupDialog()
                    else showDeleteChatDialog()
                } else {
                    showDeleteChatDialog()
                }

            }
            R.id.action_search -> {

                // Search mode swaps the normal toolbar for the search toolbar and opens the
                // keyboard on its field.
                findViewById<ConstraintLayout>(R.id.toolbar).hide()
                findViewById<ConstraintLayout>(R.id.search_toolbar).show()

                KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.search_edit_text), 1)

            }
        }
        return false
    }

    private fun showExitGroupDialog() {

        val dialog = MaterialDialog(this)
        dialog.cornerRadius(16f)

        val name = roomChatView.name
        dialog.message(text = getString(R.string.exit_group_validation, name))
        dialog.positiveButton(R.string.exit) {
            // Here `this` is the activity, not the dialog.
            exitGroupConfirmed(dialog, name, this)
        }
        dialog.negativeButton(R.string.cancel) { it.dismiss() }


        dialog.show()
    }

    private fun showDeleteChatDialog() {

        val dialog = MaterialDialog(this)
        dialog.checkBoxPrompt(res = R.string.delete_media_in_this_chat, onToggle = { })

        dialog.cornerRadius(16f)

        dialog.message(
            text = if (roomChatView.type == RoomType.GROUP)
                getString(R.string.delete_group_validation, roomChatView.name)
            else getString(
                R.string.delete_one_to_one_validation, roomChatView.name?.getMobileNumber()
            )
        )

        dialog.positiveButton(R.string.delete) { _dialog ->

            val deleteMedia = _dialog.isCheckPromptChecked()

            val deleteChatWork = OneTimeWorkRequest.Builder(DeleteChatWorker::class.java)
            val deleteChatData = Data.Builder()
            // The room id comes from the companion's roomId, not viewModel.roomId.
            deleteChatData.putString("roomIdIntent", roomId)
            deleteChatData.putBoolean("DeleteMedia", deleteMedia)
            deleteChatData.putBoolean("isGroup", roomChatView.type == RoomType.GROUP)
            deleteChatWork.setInputData(deleteChatData.build())

            // Work is enqueued on the application instance, so the delete keeps running after this
            // activity is finished below.
            val workManager = WorkManager.getInstance(AppController.instance)
            // The work name is unique per room and uses REPLACE, so confirming delete again for
            // the same room replaces any pending delete for it instead of queuing a second one.
            workManager.enqueueUniqueWork("DeleteChat_$roomId", ExistingWorkPolicy.REPLACE, deleteChatWork.build())

            // The `false` flag finishes every activity above HomeApp but keeps HomeApp itself
            // open.
            ActivityUtils.finishToActivity(HomeApp::class.java, false)

            _dialog.dismiss()
        }

        dialog.negativeButton(R.string.cancel) { it.dismiss() }


        dialog.show()
    }

    // check call is active
    private fun checkCallActive() {

        // This draws the pending-call banner above its sibling views.
        findViewById<VectorPendingCallView>(R.id.pendingCallView).bringToFront()
        findViewById<VectorPendingCallView>(R.id.pendingCallView).checkPendingCall()

        findViewById<VectorPendingCallView>(R.id.pendingCallView).setOnClickListener {
            openActivity(VOIPCallActivity::class.java) {
                // currentCall is read when the banner is clicked, and `!!` throws if no call is
                // pending at that moment.
                putString(ROOM_ID_KEY, VectorPendingCallView.currentCall!!.roomId
                )
                putString(USER_ID_KEY, VectorPendingCallView.currentCall!!.userId
                )
                putString(STATE_KEY, VectorPendingCallView.currentCall!!.status
                )
            }
        }

    }

    private fun showMultipileUserToOpenChat(contactList: ArrayList<String>){

        // A single contact opens directly with no dialog. An empty list falls through to a dialog
        // with no items.
        if (contactList.size == 1) viewModel.openChat(contactList[0])
        else {
            MaterialDialog(this).apply {
                listItemsSingleChoice(items = contactList) { _, _, text ->
                    viewModel.openChat(text.toString())
                }
                positiveButton(R.string.select)
                negativeButton(R.string.cancel)
                cornerRadius(16f)
                show()
            }
        }

    }


    internal fun observeUserInfo(userChatView: UserChatView) {
    }

    internal fun getMentionFormat(text: String) : SpannableString {
        val autoLinkText = AutoLinkText()

        MODE_CUSTOM("\\sAndroid\\b", "\\sGoogle\\b")
        autoLinkText.addAutoLinkMode(MODE_URL, MODE_PHONE, MODE_EMAIL, MODE_MENTION)

        autoLinkText.attachMentionProcessor { it }

        autoLinkText.setHashTagModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setCustomModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setMentionModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setEmailModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setPhoneModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        autoLinkText.setUrlModeColor(ContextCompat.getColor(this.applicationContext, R.color.colorPrimary))
        // Mentions are matched between the "@user_" prefix and a suffix of ":" plus the media host
        // name.
        autoLinkText.setBuildMentionPattern("@user_", ":${PreferencesHelper.matrixMediaHostName}")

        return autoLinkText.makeSpannableString(text)
    }


    internal fun shareContent(messageChatView: MessageChatView) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        var uri: Uri? = null
        if (messageChatView.mediaStatus == MediaStatus.UPLOADED) {
            // The fixed authority is tried first with the stored path. On any exception, the path
            // is resolved through FileUtils and shared under the package-name authority.
            uri = try {
                FileProvider.getUriForFile(
                    this,
                    "sa.t2.ibraq.fileprovider",
                    File(messageChatView.msgLocalUrl)
                )
            } catch (e: Exception) {
                FileProvider.getUriForFile(
                    applicationContext,
                    packageName + ".fileprovider",
                    File(
                        Uri.parse(FileUtils.getPath(this, messageChatView.msgLocalUrl.toUri()))
                            .path
                    )
                )
            }
        } else {
            // Media that is not uploaded is shared by parsing the stored string as a URI directly.
            uri = Uri.parse(messageChatView.msgLocalUrl)
        }
        share.putExtra(Intent.EXTRA_STREAM, uri)
        // The wildcard type lets any share target accept the stream, whatever its media type.
        share.type = "*/*"
        startActivity(Intent.createChooser(share, ""))
    }

    private fun initMentionList(list: List<MembersView>) {
    }

    /**
     * The dialog is built on first use and the same instance is reused afterwards. Back press
     * cannot dismiss it.
     */
    internal val loadingProgress by lazy {
        MaterialAlertDialogBuilder(this)
            .setView(R.layout.progress_loading)
            .setCancelable(false)
            .create()
            .apply {
                window?.setDimAmount(0.5F)
            }
    }

    /**
     * Indicate that the screen is scrolling up/down
     */
    sealed class ScrollState {
        /**
         * The two states are singletons, so they can be compared by identity.
         */
        object ScrollDown : ScrollState()
        object ScrollUp : ScrollState()
    }

}
