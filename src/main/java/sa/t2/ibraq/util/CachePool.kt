/*
 * Keeps an in-memory map from user id to local name, taken from the user table, for quick name
 * lookups. cacheContact starts collecting the database flow and replaces the whole map on each
 * emission. Until the first emission arrives, lookups see a null map and fall back to an empty
 * string or the stripped mention.
 */
package sa.t2.ibraq.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.db.IbraqDatabase

object CachePool {

    val userDAO: UserDao = IbraqDatabase.instance.userDAO()

    var contactList: Map<String, String>? = null

    /**
     * Returns an empty string when the map is not loaded yet or has no entry for the id.
     */
    fun getUser(userId: String): String {

        if (contactList != null) {
            if (contactList!![userId] != null) {
                return contactList!![userId].toString()
            }
        }

        return ""
    }

    fun getUserByMention(mention: String): String {

        val name = mention.replace("@", "")

        if (contactList != null) {
            if (contactList!!.keys.contains(name)) {
                return name
            }
        }

        var result = name

        contactList?.let { map ->
            map.entries.forEach {
                if (it.value == name) {
                    result = it.key
                }
            }
        }

        return result

    }

    fun cacheContact() {
        // This scope is not tied to any lifecycle, so collection keeps running for as long as the
        // flow emits.
        CoroutineScope(Dispatchers.IO).launch {
            userDAO.getAllUser().collectLatest {
                contactList = it.associate { e -> Pair(e.id, e.localName) }
            }
        }
    }
}
