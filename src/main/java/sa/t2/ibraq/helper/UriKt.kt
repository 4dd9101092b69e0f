package sa.t2.ibraq.helper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Size in bytes of a file path or file:// URI, or of a content:// URI as its provider reports it;
 * 0 when unknown.
 */
fun Uri.getFileSize(context: Context?): Long {
    if (scheme == null || scheme == ContentResolver.SCHEME_FILE) return path?.let { File(it).length() } ?: 0L
    context?.contentResolver?.query(this, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(OpenableColumns.SIZE)
        if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) return cursor.getLong(index)
    }
    return 0L
}

@JvmName("getFileSizeOf")
fun getFileSize(uri: Uri, context: Context?): Long = uri.getFileSize(context)
