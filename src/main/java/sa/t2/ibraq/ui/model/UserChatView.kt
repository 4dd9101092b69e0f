/*
 * Holds a user's id, status and last-seen time, all mutable with empty defaults.
 */
package sa.t2.ibraq.ui.model

import sa.t2.ibraq.db.enum_.UserStatus

data class UserChatView(
    var id: String = "",
    var status: UserStatus = UserStatus.NONE,
    var lastSeen: Long = 0L,
)
