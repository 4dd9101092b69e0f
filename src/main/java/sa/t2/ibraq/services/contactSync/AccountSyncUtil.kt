package sa.t2.ibraq.services.contactSync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.ContactsContract
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger

/**
 * The app's account inside the OS and the contact sync it runs. The account is made once the
 * first history sync is done; its sync adapter (ContactSyncAdapterService) and the contact
 * observer both end in the "SyncContact" work that ContactSyncWorkerEnh does.
 */
object AccountSyncUtil {

    val TAG = "AccountSyncUtil: "

    /**
     * Must equal android:accountType in res/xml/authenticator.xml and res/xml/sync_adapter.xml.
     */
    const val ACCOUNT_TYPE = "sa.t2.ibraq.account"

    private fun getAccount(context: Context): Account =
        Account(context.getString(R.string.app_name), ACCOUNT_TYPE)

    fun hasAccount(context: Context): Boolean =
        AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).isNotEmpty()

    /**
     * Adds the account once and lets the OS sync the contacts for it.
     */
    fun generateAccountApp(context: Context) {
        val account = getAccount(context)
        if (AccountManager.get(context).addAccountExplicitly(account, null, null)) {
            AppLogger.log(TAG, "Account ${account.name} added")
            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1)
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true)
        } else {
            AppLogger.log(TAG, "Account ${account.name} already there")
        }
    }

    /**
     * Asks the OS to run the sync adapter now. Before the account exists (not logged in yet)
     * there is nothing to sync.
     */
    fun requestSync(context: Context) {
        if (!hasAccount(context)) {
            AppLogger.log(TAG, "requestSync(): no account yet")
            return
        }
        val extras = Bundle().apply {
            putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
        ContentResolver.requestSync(getAccount(context), ContactsContract.AUTHORITY, extras)
    }

    /**
     * The same "SyncContact" work as the other callers enqueue; KEEP drops a request while one is
     * pending or running.
     */
    fun startSyncContact(context: Context) {
        AppLogger.log(TAG, "startSyncContact()")
        val request = OneTimeWorkRequest.Builder(ContactSyncWorkerEnh::class.java)
            .addTag("SyncContact")
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInputData(Data.Builder().build())
            .build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniqueWork("SyncContact", ExistingWorkPolicy.KEEP, request)
    }
}
