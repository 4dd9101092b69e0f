package sa.t2.ibraq.data.model

/**
 * Call direction with integer codes; fromInt returns null for an unknown code.
 */
enum class CallType(val code: Int) {
    INCOMING(0),
    OUTGOING(1),
    NONE(2);

    companion object {
        private val map = values().associateBy(CallType::code)

        fun fromInt(type: Int) = map[type]
    }
}
