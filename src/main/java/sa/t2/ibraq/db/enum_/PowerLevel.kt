package sa.t2.ibraq.db.enum_

/**
 * power level of room members
 * code for the key of the map from hash map to store power level
 */
enum class PowerLevel(var code:Int) {

    ADMIN(100),

    USER(0),

    MODERATOR(50)



    ;

    companion object {
        /**
         * Keys are read once when the class loads, so changing code later does not change lookups.
         * fromInt(75) is null.
         */
        private val map = PowerLevel.values().associateBy(PowerLevel::code)
        fun fromInt(type: Int) = map[type]
    }
}
