package sa.t2.ibraq.dsl

import android.os.Bundle
import sa.t2.ibraq.helper.FirebaseAnalytic

// Errors thrown by the block are swallowed; the analytics instance is returned either way.
fun Any.sendEventFB(block: FirebaseAnalytic.() -> Unit) = try {
    block(FirebaseAnalytic)
    FirebaseAnalytic
} catch (e: Exception) {
    FirebaseAnalytic
}

/**
 * Any exception from the block yields a fresh empty Bundle, dropping every value already put.
 */
fun Any.bundleEvent(block: Bundle.() -> Unit) =  try {
    val bundle = Bundle()
    block(bundle)
    bundle
} catch (e: Exception) {
    (Bundle())
}
