/*
 * Defines suspending handlers for Matrix SDK events, one method for each kind of event, plus
 * methods to create a room, save the last stream token and push queued history messages. Every
 * method must be called from a coroutine.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import org.matrix.androidsdk.rest.model.Event

interface IMatrixEventHandler {
    suspend fun createRoom(roomId: String, fromHistory: Boolean)
    suspend fun saveLastStreamToken(token: String)
    suspend fun newParticipant(event: Event)
    suspend fun newMessages(event: Event)
    suspend fun updateGroupAvatar(event: Event)
    suspend fun updateGroupName(event: Event)
    suspend fun updateParticipant(event: Event)
    suspend fun memberPowerLevel(event: Event)
    suspend fun callInvite(event: Event)
    suspend fun callHangup(event: Event)
    suspend fun deleteMessage(event: Event)
    suspend fun newAknMessages(event: Event)
    /**
     * isQueued defaults to false, so callers that leave it out pass false; historyMessages below
     * works the same way.
     */
    suspend fun historyAknMessages(event: Event, isQueued: Boolean = false)
    suspend fun historyMessages(event: Event, isQueued: Boolean = false)
    suspend fun pushHistoryMessageInQueue()
    suspend fun deleteParticipant(event: Event)
    suspend fun conferenceCallInvite(event: Event)
    suspend fun handleEventWidget(event: Event)

}
