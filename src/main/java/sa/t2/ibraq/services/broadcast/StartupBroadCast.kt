/*
 * Has no startup handling; any broadcast received is ignored.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class StartupBroadCast : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }

}
