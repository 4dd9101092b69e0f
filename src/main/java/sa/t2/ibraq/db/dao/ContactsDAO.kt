/*
 * Caches contacts. REPLACE inserts overwrite a row with the same key, lookups by phone return the
 * stored name, and rows can be removed one phone at a time or all at once.
 */
package sa.t2.ibraq.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.ArrayList
import sa.t2.ibraq.db.model.ContactEntity

@Dao
abstract class ContactsDAO {


    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    abstract fun insert(contact: ContactEntity)

    /**
     * Returns null when no contact has that phone.
     */
    @Query("select name from contacts where phone = :phone limit 1")
    abstract fun getContactCached(phone: String): String?

    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    abstract fun insert(array: ArrayList<ContactEntity>)

    @Query("delete from contacts where phone = :phone")
    abstract fun delete(phone: String)

    @Query("delete from contacts ")
    abstract fun deleteAllData()

    @Query("Select  Distinct * from contacts")
    abstract fun getAllContacts(): List<ContactEntity>
}
