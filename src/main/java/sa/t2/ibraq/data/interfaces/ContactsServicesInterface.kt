/*
 * Declares one suspending lookup that turns a user ID into that user's local name as a String.
 */
package sa.t2.ibraq.data.interfaces

interface ContactsServicesInterface {

     suspend fun getUserLocalName(userId: String): String
}
