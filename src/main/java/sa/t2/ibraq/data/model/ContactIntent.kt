/*
 * Carries a contact's name and phone number, both empty strings by default.
 */
package sa.t2.ibraq.data.model

data class ContactIntent(
    var name:String="",
    var phoneNumber:String=""
)
