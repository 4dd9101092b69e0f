package sa.t2.ibraq.db.enum_

/**
 * Status of the room
 * [code] for code start from 0
 */
enum class RoomStatus(val code: Int) {

    /**
     * Active room
     */
    ACTIVE(0),


    /**
     * De active user
     * @see[NONE] none room
     */
    NONE(1)
}
