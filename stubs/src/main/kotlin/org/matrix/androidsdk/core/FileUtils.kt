// Stands in for the chat client SDK: its file-name helper (the app imports it as a top-level function).
package org.matrix.androidsdk.core

/**
 * The extension of a file name or URL, without the dot: the text after the last '.' of the last
 * path segment, query and fragment left out. Null when there is none.
 */
fun getFileExtension(fileUri: String?): String? {
    if (fileUri.isNullOrEmpty()) return null
    var name = fileUri.substringBefore('#').substringBefore('?')
    name = name.substringAfterLast('/')
    val dot = name.lastIndexOf('.')
    return if (dot >= 0 && dot < name.length - 1) name.substring(dot + 1) else null
}
