/*
 * Shared settings for the contact queries: the display-name column, a page size of 20, the phone
 * data URI, and the id, lookup key and name projection.
 */
package com.t2.asynccontactfetcher.main

import android.net.Uri
import android.provider.ContactsContract

const val DISPLAY_NAME: String = ContactsContract.Contacts.DISPLAY_NAME
const val PAGE_SIZE = 20
val PHONE_CONTENT_URI: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
val PROJECTION: Array<String> = arrayOf(
    ContactsContract.Contacts._ID,
    ContactsContract.Contacts.LOOKUP_KEY,
    DISPLAY_NAME
)
