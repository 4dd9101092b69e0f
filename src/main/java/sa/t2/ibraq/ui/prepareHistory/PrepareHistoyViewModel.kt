/*
 * Drives a chain of waits that ends in one UI state. getHistory listens to the matrix manager's
 * event flow, and on FinishInitialSync it watches the SyncContact unique work. Once that work is
 * absent or has succeeded, handleHistoryMessages queues history messages and getHistoryRooms
 * starts the room worker, whose roomHistoryWorker work sets Success or Error. The UI reads results
 * only through uiState, which starts as Empty, and exceptions in coroutines launched with
 * errorHandler also become Error.
 */
package sa.t2.ibraq.ui.prepareHistory

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.handler.GetAllRoomsWorker
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.MXDataHandlerListener
import sa.t2.ibraq.ui.base.BaseViewModel

class PrepareHistoyViewModel : BaseViewModel() {
    val apiService: IbraqAPIService =
        NetworkService.makeIbraqService()
    val roomRepo = RoomRepo(apiService)
    val matrixRepo = MatrixRepo()
    val TAG = "PrepareHistoyViewModel: "
    /**
     * Only this class writes the state; uiState exposes the same flow read-only, so collectors see
     * Empty until a worker result or an exception arrives.
     */
    private var _uiState = MutableStateFlow<PrepareHistoryUiState>(PrepareHistoryUiState.Empty)
    val uiState: StateFlow<PrepareHistoryUiState> = _uiState
    /**
     * Any exception thrown in a coroutine launched with this handler becomes an Error state
     * carrying the original exception, so the UI never stays in Empty after a crash.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        AppLogger.log(TAG, "CoroutineExceptionHandler $exception")
        exception.printStackTrace()
        // A Throwable that is not an Exception, such as a StackOverflowError, is wrapped in a new
        // Exception that keeps only its message.
        _uiState.value = PrepareHistoryUiState.Error((exception as? Exception) ?: Exception(exception.message))
    }

    internal fun observeContactSyncState() {
        viewModelScope.launch {
            WorkManager.getInstance(AppController.getInstance()).getWorkInfosForUniqueWorkLiveData(
                "SyncContact"
            )
                .asFlow().collectLatest { t ->
                    // No contact sync work known: go on with the history right away
                    if (t.isEmpty())
                        handleHistoryMessages()
                    else {
                        val workInfo = t.first()
                        // Only SUCCEEDED moves on; an ENQUEUED, RUNNING, FAILED or CANCELLED
                        // contact sync leaves uiState unchanged until the next emission.
                        when (workInfo.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                AppLogger.log(TAG, "Contact Sync Finish Successful")
                                handleHistoryMessages()
                            }
                            else -> {}
                        }

                    }

                }
        }
    }


    fun getHistory() {
        viewModelScope.launch(errorHandler) {
            // If matrixManager or its listener flow is null, nothing is collected and uiState
            // stays Empty; each FinishInitialSync emission calls observeContactSyncState again.
            AppController.getInstance().matrixManager?.getEventHandlerListener()?.flow?.collectLatest {
                when (it) {
                    MXDataHandlerListener.MXDataHandlerState.None -> {}
                    MXDataHandlerListener.MXDataHandlerState.FinishInitialSync -> {
                        observeContactSyncState()
                    }
                    else -> {}
                }

            }
        }
    }

    private fun getHistoryRooms() {
        // The worker is started first, then its progress is read back through the unique work name
        // roomHistoryWorker.
        GetAllRoomsWorker.runWorker()
        viewModelScope.launch(errorHandler) {
            WorkManager.getInstance(AppController.getInstance())
                .getWorkInfosForUniqueWorkLiveData("roomHistoryWorker")
                .asFlow().collectLatest { t ->
                    val workInfo = t.firstOrNull() ?: return@collectLatest
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            AppLogger.log(TAG, "Get Rooms History Finish Successful")
                            _uiState.value = PrepareHistoryUiState.Success
                        }
                        WorkInfo.State.FAILED -> {
                            AppLogger.log(TAG, "Get Rooms History Failed")
                            // The Error holds a bare Exception with no message, because the work
                            // info here gives no cause.
                            _uiState.value = PrepareHistoryUiState.Error(Exception())
                        }
                        else -> {}
                    }

                }
        }
    }

    internal suspend fun handleHistoryMessages() {
        AppLogger.log(TAG, "handleHistoryMessages()")
        viewModelScope.launch(errorHandler) {
            // A null matrixManager skips the queueing, but getHistoryRooms still runs afterwards
            // in the same coroutine.
            AppController.getInstance().matrixManager?.getMatrixEventHandler()?.pushHistoryMessageInQueue()
            AppLogger.log(TAG, "fire to get Room History")
            getHistoryRooms()

        }
    }

    fun sendUserStatus() {
        // Marks the user ONLINE through MatrixRepo; this is separate from the history chain and
        // never changes uiState.
        matrixRepo.advertisePresence(UserStatus.ONLINE)
    }

    sealed class PrepareHistoryUiState {
        object Success : PrepareHistoryUiState()
        data class Error(var error: Exception) : PrepareHistoryUiState()
        object Empty : PrepareHistoryUiState()
    }
}
