package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.handler.v2.NewRoomHandler

/**
 * Joins the room on IO and hands it to NewRoomHandler. Returns only after the launched job
 * completes.
 */
internal suspend fun MatrixEventHandlerImp.createRoomTask(roomId: String, fromHistory: Boolean) = coroutineScope {

    launch(Dispatchers.IO) {
        AppLogger.log(TAG, "createRoom()")

        // A room from history is set up even when joining it fails
        if (roomInterface.joinRoom(roomId) || fromHistory) {
            // NewRoomHandler decides from the room itself whether it is stored as direct.
            NewRoomHandler(
                room = matrixInterface.getRoomFromMatrix(roomId),
                roomDao = IbraqDatabase.getInstance().roomDAO(),
                roomrepoV2 = RoomRepo_v2(IbraqDatabase.getInstance().roomDAO(), NetworkService.makeIbraqService()),
                messageRepo_v2 = ServiceLocator.messageRepo_v2,
                fromHistory = fromHistory).start()
        }
    }
}
