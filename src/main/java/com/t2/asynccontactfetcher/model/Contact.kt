/*
 * Holds one contact's id, name, phone numbers and lookup key. getVCardUri appends the lookup key
 * to the vCard content URI, and returns null when the key is blank or any exception is thrown.
 */
package com.t2.asynccontactfetcher.model

import android.net.Uri
import android.provider.ContactsContract

data class Contact(
    val id: String,
    val displayName: String,
    val phoneNumbers: List<String>,
    val lookupKey: String
) {

    fun getVCardUri(): Uri? {
        return try {
            if (lookupKey.isNotBlank()) {
                val vCardUri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_VCARD_URI,
                    lookupKey
                )

                vCardUri
            } else
                null
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
