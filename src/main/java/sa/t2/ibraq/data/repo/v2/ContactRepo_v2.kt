/*
 * Returns the contact name cached locally for a user, or an empty string when none is stored.
 */
package sa.t2.ibraq.data.repo.v2

import sa.t2.ibraq.data.interfaces.ContactsServicesInterface
import sa.t2.ibraq.db.dao.ContactsDAO

class ContactRepo_v2(val contactsDAO: ContactsDAO): ContactsServicesInterface {

    override suspend fun getUserLocalName(userId: String): String = contactsDAO.getContactCached(userId) ?: ""

}
