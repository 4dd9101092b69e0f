/*
 * Maps a list-screen mode string to its mode, with CONTACT as the default.
 */
package sa.t2.ibraq.db.enum_

enum class ListUIType(val type: String) {

    CONTACT("contact"),

    NEW_CHAT("newChat"),

    NEW_BROADCAST("newBroadcast"),

    FORWARD("forward"),

    SHARE_FROM_OUTSIDE("shareFromOutside");


    companion object {
        private val map = ListUIType.values().associateBy(ListUIType::type)
        /**
         * The match is exact, so from("forward") gives FORWARD, while "Forward" or an empty string
         * gives CONTACT.
         */
        fun from(type: String): ListUIType {
            return map[type] ?: CONTACT
        }
    }
}
