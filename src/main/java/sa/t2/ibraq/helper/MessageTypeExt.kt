/*
 * Maps a message-type code string to its MessageType, falling back to NONE; the entity conversion
 * uses it on the msgtype of wrapped forwarded and reply messages.
 */
package sa.t2.ibraq.helper

import sa.t2.ibraq.db.enum_.MessageType

/**
 * Codes are compared one after another, so the first match wins; LEGACY_DOCUMENT maps to DOCUMENT,
 * and codes missing here, such as CALL_CONFERENCE_INVITE, give NONE. The receiver is never used.
 */
fun Any.getMessageType(type: String): MessageType {
    return if (type == MessageType.TEXT.code)
        MessageType.TEXT
    else if (type == MessageType.DELETE.code)
        MessageType.DELETE
    else if (type == MessageType.VIDEO.code)
        MessageType.VIDEO
    else if (type == MessageType.IMAGE.code)
        MessageType.IMAGE
    else if (type == MessageType.AUDIO.code)
        MessageType.AUDIO
    else if (type == MessageType.CONTACT.code)
        MessageType.CONTACT
    else if (type == MessageType.LOCATION.code)
        MessageType.LOCATION
    else if (type == MessageType.DOCUMENT.code)
        MessageType.DOCUMENT
    else if (type == MessageType.DOCUMENT.code || type == MessageType.LEGACY_DOCUMENT.code)
        MessageType.DOCUMENT
    else if (type == MessageType.MESSAGE_REPLAY.code)
        MessageType.MESSAGE_REPLAY
    else if (type == MessageType.CALL_MESSAGE.code)
        MessageType.CALL_MESSAGE
    else if (type == MessageType.MESSAGE_DELIVERY.code)
        MessageType.MESSAGE_DELIVERY
    else if (type == MessageType.MESSAGE_FORWARD.code)
        MessageType.MESSAGE_FORWARD
    else if (type == MessageType.CALL_CONFERENCE_JOIN.code)
        MessageType.CALL_CONFERENCE_JOIN
    else if (type == MessageType.MESSAGE_CHAT_INFO.code)
        MessageType.MESSAGE_CHAT_INFO
    else {
        MessageType.NONE
    }
}
