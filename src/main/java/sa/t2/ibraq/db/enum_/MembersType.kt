package sa.t2.ibraq.db.enum_

/**
 * <b>Members</b> User type in room
 */
enum class MembersType(val code: String) {

    /**
     * Admin user
     */
    ADMIN("admin"),


    /**
     * User
     */
    USER("user"),


    /**
     * Moderator
     */
    MODERATOR("moderator"),




    /**
     * Not valid
     */
    NONE("none")
}
