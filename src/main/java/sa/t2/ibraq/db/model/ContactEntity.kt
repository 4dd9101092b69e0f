/*
 * Room entity for the contacts table, holding a nullable phone and name plus a last-modified
 * timestamp.
 */
package sa.t2.ibraq.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "contacts")
class ContactEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var phone: String? = "",
    var name: String? = "",
    var lastDateModified: Long = 0
) {
    override fun toString(): String {
        // A null phone or name prints as "null".
        return "$phone $name"
    }
}
