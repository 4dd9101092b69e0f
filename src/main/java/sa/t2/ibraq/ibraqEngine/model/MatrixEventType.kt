/*
 * Enumerates the event types the engine distinguishes, keyed by their wire strings. NONE,
 * NEW_CHAT, MARK_MESSAGE_AS_READ and CALL_CONFERENCE_INVITE use strings outside the "m."
 * namespace.
 */
package sa.t2.ibraq.ibraqEngine.model

enum class MatrixEventType(var type: String) {
    MESSAGE_EVENT("m.room.message"),
    USER_PRESENCE("m.presence"),
    NEW_CHAT("room.new"),
    NONE("none"),
    MARK_MESSAGE_AS_READ("ibraq.mark.message.read"),
    TYPING("m.typing"),
    NEW_PARTICIPANT("m.room.member"),
    UPDATE_GROUP_NAME("m.room.name"),
    UPDATE_GROUP_AVATAR("m.room.avatar"),
    CALL_INVITE("m.call.invite"),
    CALL_CONFERENCE_INVITE("t2.sa.ibraq.conference.invite"),
    CALL_HANGUP("m.call.hangup"),
    DELETE_EVENT("m.room.redaction"),
    POWER_LEVELS("m.room.power_levels")
}
