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
            // saveRoomAsDirect is always true here, so every room set up on this path is stored as
            // direct.
            NewRoomHandler(
                room = matrixInterface.getRoomFromMatrix(roomId),
                roomDAO = IbraqDatabase.getInstance().roomDAO(),
                roomRepo = RoomRepo_v2(IbraqDatabase.getInstance().roomDAO(), NetworkService.makeIbraqService()),
                chatMessageRepo = ServiceLocator.getMessageRepo_v2(),
                saveRoomAsDirect = true).start()
        }
    }
}
