package sa.t2.ibraq.data.model

/**
 * Each call outcome has a fixed integer code; fromInt returns null for a code that matches no
 * constant.
 */
enum class CallStatus(val code: Int) {
    ANSWER(0),
    DECLINE(1),
    MISSED_CALL(2),
    NOT_RESPONSE(3),
    ERROR(4),
    NONE(5),
    CANCEL(6);

    companion object {
        private val map = values().associateBy(CallStatus::code)

        fun fromInt(type: Int) = map[type]
    }
}
