package sa.t2.ibraq.db.enum_

/**
 * Room message status for handling
 * @param code for db migration
 * code start at 0
 */
enum class MessageStatus(val code: Int) {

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
     * SENDING for UI
     */
    SENDING(-1),

    /**
     * Failed sends use a negative code, like SENDING.
     */
    FAIL_SEND(-2),

    /**
     * Not valid
     */
    NONE(10)
    ;

    companion object {
        /**
         * An AknStatus code can't be passed here: AknStatus SENDING is 4, and fromInt(4) is null.
         */
        private val map = MessageStatus.values().associateBy(MessageStatus::code)
        fun fromInt(type: Int) = map[type]
    }
}
