package sa.t2.ibraq.helper

import android.net.Uri
import android.webkit.MimeTypeMap
import java.net.URLConnection

/**
 * Uri.parse of the string; null or "" gives Uri.EMPTY.
 */
fun String?.toUri(): Uri = if (this.isNullOrEmpty()) Uri.EMPTY else Uri.parse(this)

@JvmName("toUriOf")
fun toUri(uriString: String?): Uri = uriString.toUri()

/**
 * "urlContentImage" or "urlContentVideo" by the file name's extension, "urlContentOther" for
 * anything else.
 */
fun String.getURLContentType(): String {
    val mimeType = URLConnection.guessContentTypeFromName(this)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(substringAfterLast('.', "").lowercase())
    return when {
        mimeType?.startsWith("image/") == true -> "urlContentImage"
        mimeType?.startsWith("video/") == true -> "urlContentVideo"
        else -> "urlContentOther"
    }
}

@JvmName("getURLContentTypeOf")
fun getURLContentType(path: String): String = path.getURLContentType()
