package sa.t2.ibraq.helper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import sa.t2.ibraq.AppController

/**
 * The android.resource URI of res/raw/<name>, or null when the app has no such raw resource.
 */
fun Context.getRAWFile(name: String): Uri? {
    val id = resources.getIdentifier(name, "raw", packageName)
    return if (id == 0) null else Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$id")
}

fun getValueString(resId: Int): String = AppController.getInstance().getString(resId)
