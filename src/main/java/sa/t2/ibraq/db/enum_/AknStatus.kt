package sa.t2.ibraq.db.enum_

    /**
     * Room message status for handling
     * @param code for db migration
     * code start at 0
     */
    enum class AknStatus(val code: Int) {
        /**
         * UNSENT if maize didnt send successfully
         */
        UNSENT(0),

        /**
         * SENT if maize send but didn't delivered
         */
        SENT(1),

        /**
         * DELIVERED if maize send successfully
         */
        DELIVERED(2),

        /**
         * READ if maize send ack from user (seen)
         */
        READ(3),

        /**
         * SENDING this just for UI
         */
        SENDING(4),

        /**
         * FAIL_SEND this just for UI. if send message fail
         */
        FAIL_SEND(5),

        /**
         * Not valid
         */
        NONE(-1);

        companion object {
            /**
             * fromInt returns null for an unknown code, not NONE. These codes differ from
             * MessageStatus: SENDING is 4 here but -1 there.
             */
            private val map = AknStatus.values().associateBy(AknStatus::code)
            fun fromInt(type: Int) = map[type]
        }
    }
