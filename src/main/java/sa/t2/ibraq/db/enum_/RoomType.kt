package sa.t2.ibraq.db.enum_

/**
 * Room type for handling UI metadata for room type
 */
enum class RoomType(var code:Int) {

    /**
     * One to one room
     */
    ONE_TO_ONE(0),

    /**
     * Group type room
     */
    GROUP(1),

    /**
     * Not valid
     */
    NONE(2),

    /**
     * Broadcast type
     */
    BROADCAST(3),





    ;

    companion object {
        /**
         * NONE is 2 and BROADCAST is 3, so codes are not in declaration order. Keys are fixed when
         * the class loads, and other codes give null.
         */
        private val map = RoomType.values().associateBy(RoomType::code)
        fun fromInt(type: Int) = map[type]
    }
}
