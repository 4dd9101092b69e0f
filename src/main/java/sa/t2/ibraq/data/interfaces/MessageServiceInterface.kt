/*
 * Declares suspending message operations over Matrix Event objects: storing live and history
 * events, updating status by message ID, and reading a room's latest MessageEntity.
 */
package sa.t2.ibraq.data.interfaces

import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.db.model.MessageEntity

interface MessageServiceInterface {

    suspend fun insertMessage(event: Event?)

    /**
     * The status here is a raw Int, not the MessageStatus enum used by the receipt interface.
     */
    suspend fun updateMessageStatusbyEvent(messageId: String?, messageStatus: Int)

    suspend fun getLatestMessageForRoom(roomId: String?): MessageEntity?

    suspend fun insertHistoryMessage(event: Event?)
}
