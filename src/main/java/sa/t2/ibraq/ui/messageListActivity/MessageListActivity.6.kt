package sa.t2.ibraq.ui.messageListActivity

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.gallarel.androidsdk.core.callback.ApiCallback
import org.gallarel.androidsdk.core.model.MatrixError
import org.gallarel.androidsdk.data.Room
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.widget.Widget
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListFactoryModel
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.views.AudioRecordView
import sa.t2.ibraq.ui.views.ConferenceCallWidget

class MessageListActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    val TAG: String = MessageListActivity::class.java.simpleName
    lateinit var viewModel: MessageListViewModel

    lateinit var layoutManager: LinearLayoutManager

    var listOfMessage: RecyclerView? = null

    private var isAutoBackPaginationOn = false

    private fun initViewModel(roomId: String) {
        val factory = MessageListFactoryModel(roomId)
        viewModel = ViewModelProviders.of(this, factory).get(MessageListViewModel::class.java)

        viewModel.roomChatInfoLiveData.observe(this, { observeChatInfo(it) })

        // first is the position to scroll to; a negative value means no match. second is the index
        // of the current match. On no match the index steps back one, so the next search retries
        // from the last found match, but it never goes below 0.
        viewModel.searchPositionData.observe(this, {
            val firstPosition = it.first
            currentPosition = it.second
            if (firstPosition >= 0) {
                goToMessage(firstPosition, true)
            } else {
                toastAlert(R.string.not_found)
                if (currentPosition > 0) {
                    currentPosition--
                }
            }
        })

        lifecycleScope.launch { viewModel.initViewModel(this@MessageListActivity) }

        val room = AppController.getInstance().matrixManager?.session?.dataHandler?.getRoom(roomId, false)
        // The conference widget and its coroutine are set up only for rooms with more than two
        // members.
        if (room != null && room.numberOfMembers > 2) {
            val widget = findViewById<ConferenceCallWidget>(R.id.confCallWidget)
            widget?.bringToFront()
            // Runs on the IO dispatcher so the conference lookup stays off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.roomConferenceCoroutine(room, this@MessageListActivity)
            }
            initConfCall(room)
        }

        viewModel.showTypingView.observe(this, {
            val txtViewStatus = findViewById<AppCompatTextView>(R.id.txtViewStatus)
            txtViewStatus.show()
            txtViewStatus.text = "${it} ${getString(R.string.typing_status)}"
        })

        viewModel.dispatchTypingView.observe(this, {
            // A one-to-one room with a name shows the other user's presence; unnamed or group
            // rooms show the member list instead.
            if (viewModel.roomChatInfo.type == RoomType.ONE_TO_ONE) {
                if (!viewModel.roomChatInfo.name.isNullOrEmpty()) {
                    checkUserPresence(viewModel.roomChatInfo)
                } else
                    drawMembers()
            } else {
                drawMembers()
            }
        })

        viewModel.failInsertMessage.observe(this, { message -> toastAlert(message.toString()) })

        viewModel.loading.observe(this, {
            if (it)
                loadingProgress?.show()
            else
                loadingProgress?.hide()
        })

        viewModel.paginationLoading.observe(this, {
            if (it.first) {
                findViewById<ProgressBar>(R.id.paginationProgress).show()
                findViewById<AppCompatTextView>(R.id.datePopup).hide()
            } else {
                // When a load ends with the second flag set, the list is still at its end and auto
                // pagination is on, another page is requested. The progress bar then stays
                // visible, and padding and the date toast are left until a load ends without
                // chaining.
                if (isAutoBackPaginationOn && it.second && isNeedToBackPaginate()) {
                    viewModel.backPaginate()
                } else {
                    findViewById<ProgressBar>(R.id.paginationProgress).hide()
                    handleToastDate(null)
                    listOfMessage?.setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    private fun backPaginate(room: Room?) {
        // Returns true only when a back-pagination request was actually started, and only then is
        // the progress bar shown. On success the same room is paged again while auto pagination is
        // on, the last page added events (info > 0) and the list is still scrolled to its end. Any
        // other outcome, including an error, hides the bar.
        if (room?.timeline?.backPaginate(object : ApiCallback<Int> {
                override fun onSuccess(info: Int?) {
                    AppLogger.log(TAG, "Back Paginate onSuccess $info")
                    if (isAutoBackPaginationOn && info != null && info > 0 && isNeedToBackPaginate()) {
                        backPaginate(viewModel.roomMatrix)
                    } else {
                        findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                    }
                }

                override fun onUnexpectedError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "Back Paginate onUnexpectedError ${e?.message}")
                    findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    AppLogger.log(TAG, "Back Paginate onNetworkError ${e?.message}")
                    findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG, "Back Paginate onMatrixError ${e?.message}")
                    findViewById<ProgressBar>(R.id.paginationProgress)?.hide()
                }
            }) == true) {
            findViewById<ProgressBar>(R.id.paginationProgress)?.show()
        }
    }

    private fun isNeedToBackPaginate(): Boolean {
        if (layoutManager != null) {
            AppLogger.log(TAG, "lastVisibleItemPosition: ${layoutManager.findLastVisibleItemPosition()} .. count: ${layoutManager.itemCount}")
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // True when the last item is visible. For example, with 10 items and position 9
            // visible, 9 >= 9 gives true. On an empty list findLastVisibleItemPosition returns
            // NO_POSITION (-1), and -1 >= -1, so an empty list also counts as needing more.
            if (lastVisibleItemPosition >= layoutManager.itemCount - 1) {
                return true
            }
        }
        return false
    }

    // <editor-fold desc="--------------------------------- callbacks ------------------------------------">

    private fun launchJitsiActivity(widget: Widget, isVideo: Boolean) {
        openActivityByResult(JitsiCallActivity::class.java, 115) {
            putString("widgetId", widget.widgetId)
            putBoolean("isVideo", isVideo)
        }
    }

    // </editor-fold>

    // <editor-fold desc="--------------------------------- init conf call ------------------------------------">

    private fun initConfCall(room: Room) {
        findViewById<ConferenceCallWidget>(R.id.confCallWidget).setMCallClickListener(object : ConferenceCallWidget.ICallClickListener {
            override fun onVoiceCallClick(widget: Widget?) {
                onCallClick(widget, false)
            }

            override fun onVideoCallClick(widget: Widget?) {
                onCallClick(widget, true)
            }

            override fun onCloseWidgetClick(widget: Widget?) {
                AppController.getInstance().matrixManager?.widgetManager
                        ?.closeWidget(AppController.getInstance().matrixManager?.session,
                                room, widget!!.widgetId, object : ApiCallback<Void> {
                            override fun onSuccess(info: Void?) {}

                            override fun onNetworkError(e: Exception?) {}

                            override fun onMatrixError(e: MatrixError?) {}

                            override fun onUnexpectedError(e: Exception?) {}
                        })
            }

            override fun onActiveWidgetUpdate() {
            }

            private fun onCallClick(widget: Widget?, isVideo: Boolean) {
                // Only one Jitsi call may run at a time. The check comes before any widget is
                // created, so a refused tap never creates a new conference widget in the room.
                if (ActivityUtils.isActivityExistsInStack(JitsiCallActivity::class.java)) {
                    toastAlert(getString(R.string.multiple_call_not_allwoed))
                    return
                }

                // A tap on an existing widget joins it. With no widget, a new Jitsi widget is
                // created first and the call screen opens only after creation succeeds.
                if (widget != null) {
                    launchJitsiActivity(widget, isVideo)
                } else {
                    startJitsiCall(isVideo, room)
                }
            }
        })
        // Keeps the widget drawn above its sibling views once the listener is attached.
        findViewById<ConferenceCallWidget>(R.id.confCallWidget)?.bringToFront()
        drawConferenceMembers()
    }

    // --------------------------------- confs ------------------------------------

    private fun startJitsiCall(aIsVideoCall: Boolean, room: Room) {
        AppController.getInstance().matrixManager?.widgetManager
                ?.createJitsiWidget(AppController.getInstance().matrixManager?.session, room, aIsVideoCall, object : ApiCallback<Widget> {
                    override fun onSuccess(info: Widget?) {
                        // A successful callback with no widget opens nothing.
                        if (info != null)
                            launchJitsiActivity(info, aIsVideoCall)
                    }

                    override fun onNetworkError(e: Exception) {
                        onError(e.localizedMessage)
                    }

                    override fun onMatrixError(e: MatrixError) {
                        onError(e.localizedMessage)
                    }

                    override fun onUnexpectedError(e: Exception) {
                        onError(e.localizedMessage)
                    }

                    private fun onError(errorMessage: String) {
                        toastAlert(errorMessage)
                    }
                })
    }

    // </editor-fold>

    // <editor-fold desc="--------------------------------- audio message ------------------------------------">

    private fun initAudioRecorder() {
        val recordingView = findViewById<AudioRecordView>(R.id.recordingView)
        recordingView.setRecordingListener(object : AudioRecordView.RecordingListener {
            override fun onRecordingStarted() {
                AppLogger.log(TAG, "onRecordingStarted")
            }

            override fun onRecordingLocked() {
                AppLogger.log(TAG, "onRecordingLocked")
            }

            override fun onRecordingCompleted() {
                AppLogger.log(TAG, "onRecordingCompleted")
            }

            override fun onRecordingCanceled() {
                AppLogger.log(TAG, "onRecordingCanceled")
            }
        })
    }

    // </editor-fold>

}
