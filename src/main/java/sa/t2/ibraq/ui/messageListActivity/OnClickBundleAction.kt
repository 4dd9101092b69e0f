package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle

/**
 * Stateless, so one instance serves any caller needing a bundle callback.
 */
object OnClickBundleAction : (Bundle) -> Unit {
    override fun invoke(_bundle: Bundle) {
        // No extras are added.
    }

}
