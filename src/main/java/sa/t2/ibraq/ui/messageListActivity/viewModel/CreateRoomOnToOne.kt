/*
 * Creates a one-to-one room with the given user for the message list. It sets a loading state and
 * builds the Matrix and room repositories plus a CreateRoomHandler on Dispatchers.IO. It then
 * clears loading and maps the handler's status to an Error or SuccessCreateChat UI state. The
 * state writes outside withContext run on the caller's context, so the loading flag brackets the
 * whole IO call.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.handler.CreateRoomHandler
import sa.t2.ibraq.data.handler.CreateRoomStatus
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel.MessageListUIState

suspend fun MessageListViewModel.createRoomOnToOneCoroutine(userId: String) {
    AppLogger.log(TAG, "openRoom()->$userId")
    // The double bang throws if matrixManager or its session is null, and that happens before any
    // loading state is set.
    val session = AppController.getInstance().matrixManager?.session!!
    val context = AppController.getInstance().applicationContext
    _uiState.value = MessageListUIState.Loading(true)
    val handlerRes = withContext(Dispatchers.IO) {
        val matrixRepo = MatrixRepo_v2(session, context)
        val roomRepo = RoomRepo_v2(
            IbraqDatabase.getInstance().roomDAO(),
            NetworkService.makeIbraqService()
        )
        // The caller's own phone number and ID go in as one pair. The other user appears as the
        // single member pair, with the mobile number taken from userId.
        CreateRoomHandler(
            session,
            matrixRepo,
            roomRepo,
            context,
            userId,
            "",
            Pair(
                PreferencesHelper.phoneNumber,
                PreferencesHelper.userID
            ),
            mutableListOf(
                Pair(
                    userId.getMobileNumber(),
                    userId
                )
            ),
            RoomType.ONE_TO_ONE,
            0L
        ).create()
    }
    // Loading is cleared before the result is checked, so both the failure and the success outcome
    // end the spinner state.
    _uiState.value = MessageListUIState.Loading(false)

    when (handlerRes) {
        is CreateRoomStatus.FailToCreate -> {
            _uiState.value = MessageListUIState.Error
        }
        is CreateRoomStatus.SuccessCreate -> {
            _uiState.value = MessageListUIState.SuccessCreateChat(handlerRes.room)
        }
    }
}
