/*
 * Stores MessageType as its string code and maps it back. A null, empty or unrecognised string
 * reads back as NONE, so reading never throws.
 */
package sa.t2.ibraq.db.converter

import androidx.room.TypeConverter
import sa.t2.ibraq.db.enum_.MessageType

class MessageTypeConverter {

    @TypeConverter
    fun toType(value: String?) : MessageType {

        if (value.isNullOrEmpty()){
            return MessageType.NONE
        }

        // Branches are tried top down and the first match wins. Any MessageType without a branch
        // here is still written with its own code, but it reads back as NONE.
        return when(value){

            MessageType.TEXT.code -> MessageType.TEXT
            MessageType.DELETE.code -> MessageType.DELETE
            MessageType.MESSAGE_FORWARD.code -> MessageType.MESSAGE_FORWARD
            MessageType.MESSAGE_REPLAY.code -> MessageType.MESSAGE_REPLAY
            MessageType.CALL_MESSAGE.code -> MessageType.CALL_MESSAGE
            MessageType.MESSAGE_DELIVERY.code -> MessageType.MESSAGE_DELIVERY
            MessageType.IMAGE.code -> MessageType.IMAGE
            MessageType.AUDIO.code -> MessageType.AUDIO
            MessageType.VIDEO.code -> MessageType.VIDEO
            // Both the DOCUMENT and LEGACY_DOCUMENT codes read back as DOCUMENT. A row written as
            // LEGACY_DOCUMENT therefore does not round-trip to the same value.
            MessageType.DOCUMENT.code, MessageType.LEGACY_DOCUMENT.code -> MessageType.DOCUMENT
            MessageType.CONTACT.code -> MessageType.CONTACT
            MessageType.LOCATION.code -> MessageType.LOCATION
            MessageType.CALL_CONFERENCE_JOIN.code -> MessageType.CALL_CONFERENCE_JOIN
            MessageType.CALL_CONFERENCE_INVITE.code -> MessageType.CALL_CONFERENCE_INVITE
            MessageType.DELETE.code -> MessageType.DELETE
            MessageType.MESSAGE_CHAT_INFO.code -> MessageType.MESSAGE_CHAT_INFO
            else -> MessageType.NONE

        }

    }

    @TypeConverter
    fun fromType(status: MessageType): String {
        return status.code
    }

}
