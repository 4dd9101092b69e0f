package sa.t2.ibraq.db.enum_

    /**
     * Message type in room
     */
    enum class MessageType(val code: String) {

        /**
         * Text message
         */
        TEXT("m.text"),


        /**
         * Image type message
         */
        IMAGE("m.image"),


        /**
         * Delete message
         */
        DELETE("m.delete"),

        /**
         * Video type message
         */
        VIDEO("m.video"),

        /**
         * Audio type message
         * voice and audio
         */
        AUDIO("m.audio"),

        /**
         * Document type message
         */
        DOCUMENT("m.file"),

        /**
         * Document type message
         */
        LEGACY_DOCUMENT("m.notice"),

        /**
         * Contact type message
         */
        CONTACT("m.emote"),

        /**
         * Location type message
         */
        LOCATION("m.location"),

        /**
         * Not valid
         */
        NONE("none"),

        /**
         * forward type message
         */
        MESSAGE_FORWARD("m.forward"),

        /**
         * reply type message
         */
        MESSAGE_REPLAY("m.reply"),

        /**
         * reply message of the paged chat list
         */
        REPLY("m.in_reply_to"),

        /**
         * delivery message
         */
        MESSAGE_DELIVERY("m.delivery"),

        /**
         * call message
         */
        CALL_MESSAGE("m.call"),

        /**
         * conference join message
         */
        CALL_CONFERENCE_JOIN("m.conference.join"),

        /**
         * conference invite message
         */
        CALL_CONFERENCE_INVITE("m.conference.invite"),

        /**
         * chat info message
         */
        MESSAGE_CHAT_INFO("m.room.chat_info"),

        /**
         * The semicolon ends the entries so the companion object can follow.
         */
        ;

        companion object {
            /**
             * Lookup needs an exact, case-sensitive match, and an unknown string gives null rather
             * than NONE. Codes must stay unique, because associateBy keeps only the last entry for
             * a repeated key. Both DOCUMENT ("m.file") and LEGACY_DOCUMENT ("m.notice") mean
             * documents, so callers must handle both.
             */
            private val map = MessageType.values().associateBy(MessageType::code)
            fun fromString(type: String) = map[type]
        }
    }
