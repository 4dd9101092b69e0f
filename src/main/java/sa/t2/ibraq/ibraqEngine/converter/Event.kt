/*
 * Wraps a Matrix event in an EventModel. The model is tagged with the MatrixEventType whose type
 * string matches the event's type. Any type not listed here becomes NONE.
 */
package sa.t2.ibraq.ibraqEngine.converter

import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType

/**
 * isFromBingEvent defaults to false, so callers that omit it get the matching type for every
 * listed event.
 */
fun Event.toEventMode(isFromBingEvent: Boolean = false): EventModel {
    return EventModel(
        event = this,
        type =
        if (type == MatrixEventType.MESSAGE_EVENT.type) {
            // When isFromBingEvent is true, message and new-chat events are tagged NONE, just like
            // unknown types. Every other matched type keeps its own value; for example, a typing
            // event stays TYPING either way.
            if (isFromBingEvent) MatrixEventType.NONE else MatrixEventType.MESSAGE_EVENT
        } else if (type == MatrixEventType.USER_PRESENCE.type)
            MatrixEventType.USER_PRESENCE
        else if (type == MatrixEventType.UPDATE_GROUP_NAME.type)
            MatrixEventType.UPDATE_GROUP_NAME
        else if (type == MatrixEventType.UPDATE_GROUP_AVATAR.type)
            MatrixEventType.UPDATE_GROUP_AVATAR
        else if (type == MatrixEventType.NEW_CHAT.type)
            if (isFromBingEvent) MatrixEventType.NONE else MatrixEventType.NEW_CHAT
        else if (type == MatrixEventType.NEW_PARTICIPANT.type)
            MatrixEventType.NEW_PARTICIPANT
        else if (type == MatrixEventType.MARK_MESSAGE_AS_READ.type)
            MatrixEventType.MARK_MESSAGE_AS_READ
        else if (type == MatrixEventType.TYPING.type)
            MatrixEventType.TYPING
        else if (type == MatrixEventType.CALL_INVITE.type)
            MatrixEventType.CALL_INVITE
        else if (type == MatrixEventType.CALL_HANGUP.type)
            MatrixEventType.CALL_HANGUP
        else if (type == MatrixEventType.CALL_CONFERENCE_INVITE.type)
            MatrixEventType.CALL_CONFERENCE_INVITE
        else if (type == MatrixEventType.DELETE_EVENT.type)
            MatrixEventType.DELETE_EVENT
        else if (type == MatrixEventType.POWER_LEVELS.type)
            MatrixEventType.POWER_LEVELS
        else MatrixEventType.NONE
    )
}
