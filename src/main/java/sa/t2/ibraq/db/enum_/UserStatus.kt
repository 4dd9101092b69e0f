package sa.t2.ibraq.db.enum_

    /**
     * store user status on state machine on room list
     */
    enum class UserStatus(var code:String) {

        /**
         * room is on online user
         */
        ONLINE("online"),

        /**
         * room is on off line user
         */
        OFFLINE("offline"),

        /**
         * room is on unknown user, maize does't support this function(matrix type user)
         */
        NONE("unavailable")
        ;

        companion object {
            /**
             * NONE's code is "unavailable", so fromString("none") returns null. Keys are fixed
             * when the class loads, so later changes to code don't affect lookup.
             */
            private val map = UserStatus.values().associateBy(UserStatus::code)
            fun fromString(type: String) = map[type]
        }

    }
