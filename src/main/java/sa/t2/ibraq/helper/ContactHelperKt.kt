/*
 * Reads the first vCard from a path or content URI string and returns it, or null when opening or
 * parsing fails.
 */
package sa.t2.ibraq.helper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import ezvcard.Ezvcard
import ezvcard.VCard
import java.io.File

fun String.parseVCFFilePath(context: Context, isSender: Boolean): VCard? {
    var vcard: VCard? = null
    try {
        // A sender's string that is not a content URI is read as a plain file path. Every other
        // string is parsed as a URI.
        vcard = if (isSender && !this.startsWith("content")) {
            // first() throws on a source with no cards, and the catch below turns that into null.
            context.contentResolver.openInputStream(Uri.fromFile(File(this))).use { Ezvcard.parse(it).first() }
        } else {
            val contentResolver: ContentResolver = context.contentResolver
            contentResolver.openInputStream(Uri.parse(this)).use { Ezvcard.parse(it).first() }
        }
    } catch (e: Exception) {
    }
    return vcard
}
