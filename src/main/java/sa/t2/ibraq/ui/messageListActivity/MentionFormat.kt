/*
 * Formats a user id as a mention: "@" plus the name cached in CachePool, or plus the id's mobile
 * number when no name is cached.
 */
package sa.t2.ibraq.ui.messageListActivity

import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.util.CachePool

internal object MentionFormat : (String) -> String {
    override fun invoke(value: String): String {
        val user = CachePool.getUser(value);
        return if (user.isNullOrEmpty()) "@${
            value.getMobileNumber()
        }" else "@${user}"
    }
}
