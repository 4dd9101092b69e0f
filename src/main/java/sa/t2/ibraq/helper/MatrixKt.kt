package sa.t2.ibraq.helper

import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

private const val MXC_PREFIX = "mxc://"
private const val MEDIA_PATH = "/_matrix/media/r0/"
private const val THUMBNAIL_SIZE = 320

/**
 * Turns a content URI "mxc://<server>/<mediaId>" into its download URL on the media server
 * preference: "<mediaServer>/_matrix/media/r0/download/<server>/<mediaId>". Anything else (an
 * http URL, a local path) comes back unchanged, and null becomes "".
 */
fun String?.convertMatrixUrl(): String {
    if (this.isNullOrEmpty() || !startsWith(MXC_PREFIX)) return this ?: ""
    return PreferencesHelper.matrixMediaServerURL.trimEnd('/') + MEDIA_PATH + "download/" + removePrefix(MXC_PREFIX)
}

@JvmName("convertMatrixUrlOf")
fun convertMatrixUrl(url: String?): String = url.convertMatrixUrl()

/**
 * The scaled thumbnail URL of a media download URL or content URI:
 * "<mediaServer>/_matrix/media/r0/thumbnail/<server>/<mediaId>?width=..&height=..&method=scale".
 * Other strings (local paths, "") come back unchanged.
 */
fun String?.convertToThumnailURL(width: Int = THUMBNAIL_SIZE, height: Int = THUMBNAIL_SIZE): String {
    val downloadUrl = convertMatrixUrl()
    val downloadPath = MEDIA_PATH + "download/"
    if (!downloadUrl.contains(downloadPath)) return downloadUrl
    return downloadUrl.substringBefore("?").replace(downloadPath, MEDIA_PATH + "thumbnail/") +
            "?width=$width&height=$height&method=scale"
}

@JvmName("convertToThumnailURLOf")
fun convertToThumnailURL(url: String?, width: Int = THUMBNAIL_SIZE, height: Int = THUMBNAIL_SIZE): String =
    url.convertToThumnailURL(width, height)

/**
 * The chat user id of a phone number, "@user_<number>:<media host>", the form mentions use. A user
 * id or "user_<number>" gives the same id back.
 */
fun String.toMatrixUser(): String = "@user_${getMobileNumber()}:${PreferencesHelper.matrixMediaHostName}"

@JvmName("toMatrixUserOf")
fun toMatrixUser(number: String): String = number.toMatrixUser()

/**
 * Group rooms are named "<accountId>,<name>,<seconds>"; this gives the <name> part, or the whole
 * string when it has no comma.
 */
fun getGroupName(name: String): String = name.split(",").let { if (it.size > 1) it[1] else name }
