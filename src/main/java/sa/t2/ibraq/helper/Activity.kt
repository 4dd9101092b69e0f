/*
 * Extension helpers that launch an activity of a given class, filling a fresh Bundle through the
 * caller's block and attaching it as the intent's extras.
 */
package sa.t2.ibraq.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

fun <T> Context.openActivity(
    it: Class<T>,
    extras: Bundle.() -> Unit = {}
) {
    val intent = Intent(this, it)
    val bundle = Bundle()
    extras(bundle)
    intent.putExtras(bundle)
    startActivity(intent)
}

fun <T> Activity.openActivityByResult(
    it: Class<T>,
    tag: Int,
    extras: Bundle.() -> Unit = {}
) {
    val intent = Intent(this, it)
    val bundle = Bundle()
    extras(bundle)
    intent.putExtras(bundle)
    // The tag is the request code that comes back with the result in onActivityResult.
    startActivityForResult(intent, tag)
}
fun Context.openImageSingleActivity() {

}
