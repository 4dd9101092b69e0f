/*
 * Launches two unordered coroutines that remove a room and its member rows, and returns the second
 * Job.
 */
package sa.t2.ibraq.data.repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun RoomRepo.deleteRoomJob(
    scope: CoroutineScope,
    roomId: String
) = scope.run {
    launch {
        roomDB.delete(roomId)
    }
    launch {
        memberRepo.deleteRoomMember(roomId)
    }
}
