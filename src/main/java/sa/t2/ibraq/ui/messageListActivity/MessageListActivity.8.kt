package sa.t2.ibraq.ui.messageListActivity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.aghajari.emojiview.view.AXEmojiMultiAutoCompleteTextView
import com.aghajari.emojiview.view.AXEmojiPopupLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.is24HourFormat
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.services.worker.DeleteEventWorker
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.ConferenceCallWidget

// Members used here but declared elsewhere in the class:
//   fun removeHighlightEditorBar()
//   fun checkBlockedState()
//   private fun handleSearchBack()
//   private fun showMenu()
//   private fun checkCallActive()
//   companion object
class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    private val TAG: String = MessageListActivity::class.java.simpleName

    private var listOfMessage: RecyclerView? = null

    private var isHidden = false
    private var isShowing: Boolean = false


    lateinit var messageChatAdapter: MessagePagerAdapter

    lateinit var viewModel: MessageListViewModel

    private fun drawPresence(userStatus: UserStatus, lastSeen: Long) {
        when (userStatus) {
            UserStatus.OFFLINE -> {
                try {
                    findViewById<AppCompatTextView>(R.id.txtViewStatus).show()
                    val cal: Calendar = Calendar.getInstance(Locale.getDefault())
                    val calCurrentVal: Calendar = Calendar.getInstance(Locale.getDefault())
                    // The result is a span between now and last seen, and everything below reads
                    // its fields through calCurrentVal.
                    val diff = systemSeconedTime(this@MessageListActivity) - lastSeen
                    calCurrentVal.timeInMillis = diff

                    val currentWeek = cal.get(Calendar.WEEK_OF_YEAR)
                    val currentDay = cal.get(Calendar.DAY_OF_YEAR)

                    val diffWeek = calCurrentVal.get(Calendar.WEEK_OF_YEAR)
                    val diffDay = calCurrentVal.get(Calendar.DAY_OF_YEAR)

                    val sdfDate = SimpleDateFormat("dd/MM/yy")
                    // Delay handed to countDowan before the "today" label is replaced by the bare
                    // time.
                    val timeMilliSeconds: Long = 4000

                    val sdfTime =
                        SimpleDateFormat(if (is24HourFormat()) "HH:mm" else "hh:mm a")
                    val sdfDayOfWeek = SimpleDateFormat("EEEE")

                    // DAY_OF_YEAR starts at 1, so on 1 January no value matches currentDay - 1,
                    // and the previous day falls through to the week or date checks.
                    val day =
                        if (currentDay == diffDay) {
                            // after the countdown, show only the time of last seen
                            countDowan(this, timeMilliSeconds, {}) {
                                findViewById<AppCompatTextView>(R.id.txtViewStatus).text =
                                    sdfTime.format(calCurrentVal.time)
                            }
                            getString(R.string.today)
                        } else if (currentDay - 1 == diffDay)
                            getString(R.string.yesterday)
                        else if (currentWeek == diffWeek)
                            sdfDayOfWeek.format(calCurrentVal.time)
                        else
                            sdfDate.format(calCurrentVal.time)


                    val sb = getString(
                        R.string.last_seen,
                        day, sdfTime.format(calCurrentVal.time)
                    )
                    findViewById<AppCompatTextView>(R.id.txtViewStatus).text = sb
                } catch (e: Exception) {
                    findViewById<AppCompatTextView>(R.id.txtViewStatus).hide()
                    AppLogger.log(
                        TAG, "Crash happined while format date of last seen for reason->" + e.message
                    )
                }
            }

            UserStatus.ONLINE -> {
                val statusColor =
                    getString(R.string.online_status)
                val sb = statusColor
                findViewById<AppCompatTextView>(R.id.txtViewStatus).show()
                findViewById<AppCompatTextView>(R.id.txtViewStatus).text = sb
            }

            UserStatus.NONE -> findViewById<AppCompatTextView>(R.id.txtViewStatus).hide()
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared while paused so NotificationUtil no longer holds this room as current; onResume
        // sets it back.
        NotificationUtil.currentRoomId = ""
        NotificationUtil.group = false
        viewModel.clearUnreadCount()
        AudioManager.stopAll()
        findViewById<ConferenceCallWidget>(R.id.confCallWidget).onActivityPause()

    }


    override fun onResume() {
        super.onResume()
        // Existing notifications are removed before the room is marked current again.
        viewModel.removeAllNotification()
        NotificationUtil.currentRoomId = viewModel.roomId
        NotificationUtil.group = viewModel.isGroup
        findViewById<ConferenceCallWidget>(R.id.confCallWidget).onActivityResume()
        checkBlockedState()
        checkCallActive()
    }

    override fun onBackPressed() {
        // Back handling runs in a fixed order: emoji popup, editor bar, menu, search toolbar, then
        // leaving the screen.
        if (findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).isShowing) {
            findViewById<AXEmojiPopupLayout>(R.id.layoutEmoji).hidePopupView()
        } else if (this::messageChatAdapter.isInitialized && messageChatAdapter.isEditorAvailable) {
            removeHighlightEditorBar()
        } else if (!isHidden) {
            showMenu()
        } else {
            if (findViewById<ConstraintLayout>(R.id.search_toolbar).visibility == View.VISIBLE) {
                handleSearchBack()
            } else {
                // When HomeApp is not on the back stack, it is opened instead of finishing this
                // screen.
                if (ActivityUtils.isActivityExistsInStack(HomeApp::class.java)) {
                    super.onBackPressed()
                } else {
                    openActivity(this, HomeApp::class.java) {}
                }
            }
        }
    }

    override fun onDestroy() {
        // Keyboard and focus failures are ignored so the cleanup below still runs.
        try {
            KeyboardUtils.hideSoftInput(findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage))
            findViewById<AXEmojiMultiAutoCompleteTextView>(R.id.edtMessage).clearFocus()
        } catch (ex: Exception) {
        }
        AudioManager.stopAll()
        viewModel.clearUnreadCount()
        viewModel.removeAllNotification()
        // The adapter is detached before the reference is dropped.
        listOfMessage?.adapter = null
        listOfMessage = null
        super.onDestroy()
    }


    private fun drawConferenceMembers() {
        // Collection runs on IO, and each list is handed to the widget on Main. If conferenceCall
        // or its list is null, nothing is collected.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.conferenceCall?.userSessionPairList?.collect {
                // Set on the IO thread before the widget update, so it can change before the UI
                // shows the same list.
                viewModel.isOtherUserOnCall = it.isNotEmpty()
                withContext(Dispatchers.Main) {
                    findViewById<ConferenceCallWidget>(R.id.confCallWidget).userList = it
                }
            }

        }
    }

    fun showUserBlocked() {
        MaterialDialog(this).show {
            cornerRadius(16f)
            // A null resource id makes the dialog use the formatted string instead.
            message(null, getString(R.string.unlock_to_send_mesasge, viewModel.roomChatInfo.name))
            positiveButton(R.string.unblock) {
                viewModel.unBlock()
                it.dismiss()
            }
            negativeButton(R.string.cancel) {
            }
        }
    }



    fun showDeleteVerification(allMessagesSelected: List<MessageChatView>) {
        // deleting for everyone is offered only when every selected message
        // is the user's own and at most 60 minutes old
        var isDeleteForEveryOne = allMessagesSelected.isNotEmpty()
        val numberOfSelectedMessages = allMessagesSelected.size
        val DATE_PRESENT = Date()
        allMessagesSelected.forEach {
            isDeleteForEveryOne = isDeleteForEveryOne &&
                if ((DATE_PRESENT.time - it.createdDate) / (1000 * 60) <= 60) {
                    it.createdBy == PreferencesHelper.userID
                } else
                    false
        }
        MaterialDialog(this).show {
            cornerRadius(16f)
            // For one message a single space is passed, so no count is shown. For 3 messages, " 3
            // " is inserted.
            val numberOfMessagesText = if (numberOfSelectedMessages == 1) " " else {
                " $numberOfSelectedMessages "
            }
            message(
                null, getString(
                    R.string.delete_message_validation, numberOfMessagesText
                )
            )
            if (isDeleteForEveryOne) {
                negativeButton(R.string.cancel) {

                }
                positiveButton(R.string.delete_for_me) {
                    viewModel.deleteMessage(allMessagesSelected)
                    it.dismiss()
                }
                neutralButton(R.string.delete_for_every_one) {
                    // Only event ids are passed to the worker. This branch does not call
                    // viewModel.deleteMessage.
                    val deletedEventID = ArrayList<String>()
                    allMessagesSelected.forEach { item ->
                        deletedEventID.add(item.eventId)
                    }

                    DeleteEventWorker.create(deletedEventID.toTypedArray(), roomId)

                    it.dismiss()

                }
            } else {
                negativeButton(R.string.cancel) {
                }
                positiveButton(R.string.delete_for_me) {
                    viewModel.deleteMessage(allMessagesSelected)
                    it.dismiss()
                }
            }
        }
    }

}
