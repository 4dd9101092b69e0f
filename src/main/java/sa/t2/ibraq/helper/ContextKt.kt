/*
 * Context helpers for the device language, device restriction queries, a one-shot countdown,
 * opening a vCard in an external viewer, and copying text with a toast. Each function stands
 * alone. The two ActivityManager queries return null below Android P or when the service is
 * missing, so callers must handle three states.
 */
package sa.t2.ibraq.helper

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale
import sa.t2.ibraq.R

fun Any.isArabic(): Boolean {
    val locale = Locale.getDefault()
    // Only the language code is compared, so every Arabic region counts.
    return locale.language == "ar"
}

fun Context.isAppInBackgroundRestrictions(): Boolean? {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && manager != null) {
        manager.isBackgroundRestricted
    } else {
        null
    }
}

fun Context.isLowRam(): Boolean? {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && manager != null) {
        manager.isLowRamDevice
    } else {
        null
    }
}

fun Any.countDowan(time: Long, OnTick: (millisUntilFinished: Long) -> Unit, Onfinish: () -> Unit): CountDownTimer {
    // The tick interval equals the total time, so the timer acts as one delay ending in Onfinish.
    // It is returned already started so the caller can cancel it.
    return object : CountDownTimer(time, time) {
        override fun onTick(millisUntilFinished: Long) {
            OnTick(millisUntilFinished)
        }

        override fun onFinish() {
            Onfinish()
        }
    }.start()
}

fun Context.insertContact(vcfFilePath: String, isSender: Boolean) {
    // Falls back to an empty type when the platform has no mapping for vcf.
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("vcf") ?: ""

    try {
        val parsedUri = Uri.parse(vcfFilePath)
        val path = parsedUri.path
        // path!! throws when the string has no path part. The catch below silently absorbs this,
        // along with a failure to start the viewer.
        val file = File(path!!)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val uri: Uri
        // A sender's file is wrapped in a content URI under the package's fileprovider authority.
        // A received one is passed on as parsed.
        if (isSender) {
            uri = FileProvider.getUriForFile(
                applicationContext,
                packageName + ".fileprovider",
                file
            )
        } else {
            uri = parsedUri
        }
        intent.setDataAndType(uri, mimeType)
        // The read grant lets whichever viewer is chosen open the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val openIntent = Intent.createChooser(intent, "Open File")
        startActivity(openIntent)
    } catch (e: Exception) {

    }
}


fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clip = ClipData.newPlainText("", text)
    clipboard?.setPrimaryClip(clip)
    Toast.makeText(this, getString(R.string.message_copied), Toast.LENGTH_SHORT).show()
}
