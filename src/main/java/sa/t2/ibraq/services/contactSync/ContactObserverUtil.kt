package sa.t2.ibraq.services.contactSync

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import sa.t2.ibraq.helper.AppLogger

/**
 * Watches the device contacts while the process lives: a contact added, changed or removed starts
 * the contact sync once the app's account exists (after login).
 */
object ContactObserverUtil {

    val TAG = "ContactObserverUtil: "

    private var observer: ContentObserver? = null

    /**
     * Registers once; later calls find the observer in place.
     */
    fun start(context: Context) {
        if (observer != null) return
        val appContext = context.applicationContext
        val contactObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                AppLogger.log(TAG, "Contacts changed")
                if (AccountSyncUtil.hasAccount(appContext)) {
                    AccountSyncUtil.startSyncContact(appContext)
                }
            }
        }
        appContext.contentResolver.registerContentObserver(
            ContactsContract.Contacts.CONTENT_URI,
            true,
            contactObserver
        )
        observer = contactObserver
        AppLogger.log(TAG, "Contact observer started")
    }
}
