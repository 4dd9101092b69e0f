/*
 * Holds a coroutine scope and adds nothing when invoked on a Bundle.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope

class MessageListExtrasSetter(private val scope: CoroutineScope) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
    }
}
