/*
 * Reads device contacts on the IO dispatcher in pages sorted by display name, then publishes them
 * through contactData. fetch loops over createCursor pages. For each row it calls getPhoneNumbers,
 * builds a Contact, adds it to both the running list and the page list, then posts the pair. The
 * running list and mOffset persist across fetch calls, so a repeated call resumes from where the
 * last one stopped instead of starting over.
 */
package com.t2.asynccontactfetcher.main

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData
import com.t2.asynccontactfetcher.model.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactFetcher(context: Context) {
    /**
     * First: a snapshot of every contact read so far. Second: only the page just read.
     */
    val contactData = MutableLiveData<Pair<ArrayList<Contact>, ArrayList<Contact>>>()
    private val contacts: ArrayList<Contact> = ArrayList()
    private var contentResolver: ContentResolver = context.contentResolver
    /**
     * Row offset of the next page. It is never reset, so a second fetch starts at the offset where
     * the previous empty page was found.
     */
    private var mOffset = 0
    fun fetch() {
        val backgroundDispatcherScope = CoroutineScope(Dispatchers.IO)
        backgroundDispatcherScope.launch {
            var cursor = createCursor(mOffset)
            // The loop stops at the first page with zero rows. For example, with 45 contacts,
            // offsets 0, 20 and 40 return 20, 20 and 5 rows, and offset 60 returns none.
            while (cursor!!.count > 0) {
                val batchContacts = ArrayList<Contact>()
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val name =
                        cursor.getString(cursor.getColumnIndex(DISPLAY_NAME))
                            ?: ""
                    val lookupKey =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
                            ?: ""
                    val phoneNumbers = getPhoneNumbers(id)
                    val contact = Contact(id, name, phoneNumbers, lookupKey)
                    contacts.add(contact)
                    batchContacts.add(contact)
                    cursor.moveToNext()
                }
                // ArrayList(contacts) copies the list, so observers don't see rows added later.
                // postValue may deliver only the latest pair if posts arrive faster than the main
                // thread handles them, so the first element is the complete one.
                contactData.postValue(Pair(ArrayList(contacts), batchContacts))
                cursor.close()
                mOffset += PAGE_SIZE
                cursor = createCursor(mOffset)
            }
            cursor?.close()
        }
    }

    /**
     * Runs one phone-table query per contact, matching CONTACT_ID against id as a bound argument.
     * It returns an empty list when no rows match.
     */
    private fun getPhoneNumbers(id: String): List<String> {
        val phones = ArrayList<String>()
        val phoneCursor = contentResolver.query(
            PHONE_CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(id),
            null
        )
        if (phoneCursor!!.count > 0) {
            phoneCursor.moveToFirst()
            while (!phoneCursor.isAfterLast) {
                phones.add(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))
                phoneCursor.moveToNext()
            }
        }
        phoneCursor.close()
        return phones
    }

    /**
     * Selects contacts that have a phone number or a non-empty name. The LIMIT 20 in the sort
     * clause has to match PAGE_SIZE, which fetch adds to the offset after each page.
     */
    private fun createCursor(offset: Int): Cursor? {
        return contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            PROJECTION,
            " " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 " + "OR " + ContactsContract.Contacts.DISPLAY_NAME + " <> '' ",
            null,
            "$DISPLAY_NAME LIMIT 20 OFFSET $offset"
        )
    }
}
