package sa.t2.ibraq.services.contactSync

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder
import sa.t2.ibraq.helper.AppLogger

/**
 * The sync adapter the OS runs for the app's account on the contacts authority
 * (res/xml/sync_adapter.xml), after AccountSyncUtil.requestSync or an automatic sync. It hands the
 * work to the "SyncContact" worker.
 */
class ContactSyncAdapterService : Service() {

    companion object {
        private val lock = Any()
        private var syncAdapter: ContactSyncAdapter? = null
    }

    override fun onCreate() {
        super.onCreate()
        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = ContactSyncAdapter(applicationContext)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = syncAdapter?.syncAdapterBinder

    class ContactSyncAdapter(context: Context) : AbstractThreadedSyncAdapter(context, true) {
        override fun onPerformSync(
            account: Account?,
            extras: Bundle?,
            authority: String?,
            provider: ContentProviderClient?,
            syncResult: SyncResult?
        ) {
            AppLogger.log("ContactSyncAdapter: ", "onPerformSync() for ${account?.name}")
            AccountSyncUtil.startSyncContact(context)
        }
    }
}
