/*
 * Checks that a phone contact whose number belongs to a chat user is stored in the app's user
 * table, with the contact's display name as its local name. The test registers the contacts
 * provider, restores a login and saves a country code. It then signs the friend in, writes a raw
 * contact with a name row and a national-form number row, grants the contacts permission, starts
 * the sync and polls the user table.
 */
package sa.t2.ibraq.services

import android.Manifest
import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.DeviceContacts
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.services.contactSync.AccountSyncUtil
import sa.t2.ibraq.startWithStoredLogin

@RunWith(AppTestRunner::class)
class ContactSyncTest {
    @Test
    fun deviceContactWhoUsesTheAppIsStoredUnderItsLocalName() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The provider must be registered under its authority before any insert, or the content
        // resolver has nothing to route the raw-contact and data rows to.
        Robolectric.buildContentProvider(DeviceContacts::class.java).create(DeviceContacts.AUTHORITY)
        startWithStoredLogin("966501150002")
        PreferencesHelper.saveCountryCode("SA") // as the login screen saves the chosen country
        // Signing the friend in gives them a chat id on the server; the sync has to match the
        // contact's number to this account.
        val friend = StandIn.server.signIn("966502250002").userId()

        // A contact saved on the phone in national form
        val raw = ContentUris.parseId(app.contentResolver.insert(RawContacts.CONTENT_URI, ContentValues())!!)
        app.contentResolver.insert(Data.CONTENT_URI, ContentValues().apply {
            put(Data.RAW_CONTACT_ID, raw)
            put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
            put(StructuredName.DISPLAY_NAME, "Sara Test")
        })
        app.contentResolver.insert(Data.CONTENT_URI, ContentValues().apply {
            put(Data.RAW_CONTACT_ID, raw)
            put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
            put(Phone.NUMBER, "050 225 0002")
        })
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)

        // The sync finishes off the test thread, so the user row is polled below rather than read
        // once.
        AccountSyncUtil.startSyncContact(app)

        val users = IbraqDatabase.instance.userDAO()
        // runBlocking on the IO dispatcher lets the test thread call the DAO and wait for its
        // result; the row has to appear within 30 in StandIn.waitFor's units.
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { users.getUser(friend) } != null })
        assertEquals("Sara Test", runBlocking(Dispatchers.IO) { users.getUser(friend) }!!.localName)
    }
}
