/*
 * Re-fetches the member list of the event's room on the IO dispatcher through a newly built
 * members repository, suspending until that finishes.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MembersRepo

internal suspend fun MatrixEventHandlerImp.deleteParticipantTask(event: Event) {
    withContext(Dispatchers.IO) {
        val membersRepo = MembersRepo(NetworkService.makeIbraqService())

        membersRepo.refreshRoomMember(event.roomId)
    }
}
