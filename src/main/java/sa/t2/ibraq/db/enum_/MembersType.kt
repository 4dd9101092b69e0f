package sa.t2.ibraq.db.enum_

/**
 * <b>Members</b> User type in room
 */
/**
 * graph is the power level the chat server keeps for the role (see PowerLevel): ChatDetails passes
 * it when it promotes or demotes a member.
 */
enum class MembersType(val code: String, val graph: Int = 0) {

    /**
     * Admin user
     */
    ADMIN("admin", 100),


    /**
     * User
     */
    USER("user"),


    /**
     * Moderator
     */
    MODERATOR("moderator", 50),

    /**
     * Member without a role
     */
    SIMPLE("simple"),

    /**
     * Invited, not joined yet
     */
    INVITED("invited"),




    /**
     * Not valid
     */
    NONE("none")
}
