/*
 * Helpers that turn picked contacts and content URIs into app data, such as a name and number, a
 * vCard file on external storage or a temp copy in the cache, and that build outgoing intents for
 * sharing, picking documents, dialing, browsing, email and viewing files. Contact readers query
 * the content resolver, read the first row and return an empty result or null when anything
 * throws. Both vCard readers parse one card with ez-vcard and write it under an app-named folder,
 * returning the absolute path. File viewing wraps local paths in FileProvider URIs so the chosen
 * app can be granted read access.
 */
package sa.t2.ibraq.helper

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import ezvcard.Ezvcard
import ezvcard.VCard
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.ContactIntent
import sa.t2.ibraq.services.worker.MIMETYPE

const val PICK_PDF_REQUEST_CODE = 123

/**
 * Replaces path separators and NUL characters with underscores so a contact name can be one file
 * name; "A/B" becomes "A_B", and a null name becomes "null" through toString.
 */
private fun vCardFileName(name: String?): String =
    name.toString().replace('/', '_').replace('\\', '_').replace('\u0000', '_')

/**
 * Reads the phone number and display name from the first row of the contact URI in data; null
 * column values become empty strings, and no data or any Throwable from the cursor yields an empty
 * ContactIntent.
 */
fun Intent.parseContactSelect(context: Context): ContactIntent {
    try {

        val contactData = data?.let {
            context.contentResolver.query(it, null, null, null, null)
        }

        // use closes the cursor whether the block returns or throws.
        return if (contactData != null) contactData.use {
            contactData.moveToFirst()
            val number = contactData.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val name = contactData.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)


            val numberName = contactData.getString(number)
            val nameName = contactData.getString(name)

            ContactIntent(name = nameName ?: "", phoneNumber = numberName ?: "")
        } else {
            ContactIntent()
        }
    } catch (t: Throwable) {
        return ContactIntent()
    }
}

/**
 * Looks up the picked contact's lookup key, reads its vCard and writes it to <external
 * storage>/<app name>_contact/<name>.vcf, returning that path; a null data URI or any Exception
 * returns null.
 */
fun Intent.parseContactSelectVCard(context: Context): String? {
    var vCard: VCard? = null
    try {

        val queryCV: Cursor? = context.contentResolver.query(this.data!!, null, null, null, null)
        queryCV?.use { cursor ->
            cursor.moveToFirst()

            val lookupKey =
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))

            // Appending the lookup key makes the provider return just that contact in vCard form.
            val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey)
            val fd = context.contentResolver.openAssetFileDescriptor(uri, "r")
            // Only the first parsed card is kept; use closes both the descriptor and the stream.
            vCard = fd.use { f -> f?.createInputStream().use { Ezvcard.parse(it).first() } }

        }
        val path =
            "${PathUtils.getExternalStoragePath()}/${context.getString(R.string.app_name)}_contact/${vCardFileName(vCard?.formattedName?.value)}.vcf"
        // Creates missing parent folders and the file; contacts with the same sanitized name share
        // one path.
        FileUtils.createOrExistsFile(path)
        val file = File(path)
        Ezvcard.write(vCard).go(file)
        return file.absolutePath
    } catch (e: Exception) {

        return null
    }

}

/**
 * Same output as the Intent variant, but the vCard is read directly from this URI with no contact
 * lookup.
 */
fun Uri.parseContactSelectVCard(context: Context): String? {
    var vCard: VCard?
    try {


        val fd = context.contentResolver.openAssetFileDescriptor(this, "r")
        vCard = fd.use { f -> f?.createInputStream().use { Ezvcard.parse(it).first() } }


        val path =
            "${PathUtils.getExternalStoragePath()}/${context.getString(R.string.app_name)}_contact/${vCardFileName(vCard?.formattedName?.value)}.vcf"
        FileUtils.createOrExistsFile(path)
        val file = File(path)
        Ezvcard.write(vCard).go(file)
        return file.absolutePath
    } catch (e: Exception) {
        return null
    }

}


/**
 * Copies the content behind this URI into a new temp file in the app cache on the IO dispatcher
 * and suspends until done, returning the file when the copy reports success and null otherwise.
 * The null suffix makes createTempFile end the name with ".tmp".
 */
suspend fun Uri.getFileFromContentProvider(): File? = AppController.getInstance().run {

    return CoroutineScope(Dispatchers.IO).async {
        val f = File.createTempFile("IbraqhShareBy", null, cacheDir)

        val fileCreated = async {
            contentResolver.openInputStream(this@getFileFromContentProvider).run {
                return@async FileIOUtils.writeFileFromIS(f, this)
            }
        }.await()

        if (fileCreated) return@async f

        return@async null
    }.await()
}

/**
 * Returns the text after the last '/' of the argument's path, for example "/docs/a.pdf" gives
 * "a.pdf"; a null argument or a path without a slash gives null.
 */
fun Uri.getFileNames(uri: Uri?): String? {
    if (uri == null) return null

    val uriString = uri.path!!
    var displayName: String? = null

        val cut = uriString.lastIndexOf('/')
        if (cut != -1) {
            displayName = uriString.substring(cut + 1)
        }
         return displayName
}


fun Context.shareText(text: String) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)

        type = "text/plain"
    }

    // A null chooser title leaves the title to the system.
    val shareIntent = Intent.createChooser(sendIntent, null)
    startActivity(shareIntent)
}

fun AppCompatActivity.showDocumentPicker() {
    val intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT)
    val mimeTypes = arrayOf(
        MIMETYPE.OCTEC.code,
        MIMETYPE.TEXT.code,
        MIMETYPE.PDF.code,

        MIMETYPE.DOCX.code,
        MIMETYPE.DOC.code,

        MIMETYPE.XLS.code,
        MIMETYPE.XLSX.code,

        MIMETYPE.PPTX.code,
        MIMETYPE.PPT.code,
    )
    intent.apply {
        type = "*/*"
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        addCategory(Intent.CATEGORY_OPENABLE)
        // Assigning flags replaces any flags set earlier on this intent.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    }
    startActivityForResult(intent, PICK_PDF_REQUEST_CODE)
}

//region Outgoing intents
/**
 * Description: Build a dial intent for the given number
 */
fun Context.phoneCall(phoneNumber: String): Intent {
    // ACTION_DIAL only prefills the dialer; the caller must start the returned intent.
    return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
}
/**
 * Description: Build a view intent for the URL, prefixing http:// when no http(s) scheme is given
 */
fun Context.openURL(url: String): Intent {
    return Intent(
        Intent.ACTION_VIEW, Uri.parse(
            if ((url.lowercase().startsWith("http://") || url.lowercase().startsWith("https://"))
            ) url
            else "http://$url"
        )
    )
}
/**
 * Description: Send email
 */
fun Context.sendEmail(email: String): Intent {
    // SENDTO with a bare mailto: URI limits handlers to email apps; the address travels in
    // EXTRA_EMAIL as a one-element array.
    val emailIntent = Intent(Intent.ACTION_SENDTO)
    emailIntent.data = Uri.parse("mailto:")
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    return emailIntent
}
/**
 * Opens a file path or content URI in a viewer the user picks. Any Exception is logged and nothing
 * opens.
 */
fun Context.openDocument(uri: String?, type: MIMETYPE?, isSender : Boolean) {
    try {
        val uri = Uri.parse(uri)
        val file = File(uri.path)
        val target = Intent(Intent.ACTION_VIEW)
        target.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // A plain path has a null scheme, which compares unequal, so it is treated as a file
        // rather than content.
        val isUriW = uri.scheme.equals("content")
        // For a sender's local file the path is wrapped in a FileProvider URI under
        // "<package>.fileprovider"; otherwise the parsed URI is used as is.
        var u :Uri? = if (isSender && !isUriW)
            FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", file) else uri
        // Office documents behind a content URI are resolved to a file path and shared again through the FileProvider
        if(isUriW && (
            type == MIMETYPE.DOCX ||
            type == MIMETYPE.DOC ||
            type == MIMETYPE.XLSX ||
            type == MIMETYPE.XLS ||
            type == MIMETYPE.PPTX ||
            type == MIMETYPE.PPT)
        ){
            u = FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", File(Uri.parse(com.iceteck.silicompressorr.FileUtils.getPath(this, uri)).path))
        }
        target.setDataAndType(u, type?.code ?: "*/*")
        // This grant lets the chosen app read the FileProvider or content URI.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val intent = Intent.createChooser(target, "Open File")
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.log("Context.openDocument", "Cannot open document for reason ${e.message}")
    }
}

//endregion
