/*
 * Maps Matrix event identifiers to their wire type strings.
 */
package sa.t2.ibraq.ibraqEngine.helper

enum class MXEventID(val code: String) {
    ROOM_CREATE_EVENT("m.room.create")
}
