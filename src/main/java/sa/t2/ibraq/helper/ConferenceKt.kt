package sa.t2.ibraq.helper

import com.google.gson.JsonObject
import org.matrix.androidsdk.data.Room
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType

/**
 * Sends the conference invite event into this room. The receiver reads "groupId", the room that
 * holds the conference; confId names the conference in it.
 */
fun Room.inviteToConference(roomId: String, confId: String) {
    val event = Event()
    event.type = MatrixEventType.CALL_CONFERENCE_INVITE.type
    event.roomId = this.roomId
    event.contentJson = JsonObject().apply {
        addProperty("groupId", roomId)
        addProperty("confId", confId)
    }
    sendEvent(event, null)
}
