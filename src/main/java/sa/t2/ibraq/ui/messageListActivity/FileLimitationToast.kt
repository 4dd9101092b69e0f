/*
 * Builds the file-size hint by formatting the string resource with a 20 MB cap and shows it
 * through toastAlert.
 */
package sa.t2.ibraq.ui.messageListActivity

import kotlinx.coroutines.CoroutineScope

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.toastAlert

suspend fun CoroutineScope.toastFileLimitation() {
    val stringID = AppController.instance.getString(R.string.file_limitation_hint)
    val MAX_UPLOAD_SIZE_MB = 20L
    // The string needs one format slot for the number, which here receives 20.
    val msg = stringID.format(MAX_UPLOAD_SIZE_MB)

    toastAlert(msg)
}
