/*
 * Holds the file and thumbnail metadata of a media message and converts it to and from JSON with
 * Gson. The SerializedName keys map short JSON names such as w and h onto the fields, while body
 * and documentDetails keep their own names as keys.
 */
package sa.t2.ibraq.db.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.matrix.androidsdk.crypto.model.crypto.EncryptedFileInfo
import org.matrix.androidsdk.rest.model.message.ThumbnailInfo
import sa.t2.ibraq.data.model.DocumentDetails

data class MessageFileInfo(
    @SerializedName("w")
    var width: Float = 0F,
    @SerializedName("h")
    var height: Float = 0F,
    @SerializedName("size")
    var size: Float = 0F,
    @SerializedName("thumbnail_file")
    var thumnailFile: EncryptedFileInfo? = null,
    @SerializedName("mimetype")
    var mimeType: String = "",
    @SerializedName("duration")
    var duration: Long = 0L,
    @SerializedName("thumbnail_info")
    var thumbnailInfo: ThumbnailInfo? = null,
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String = "",
    var body: String? = "",
    var documentDetails: DocumentDetails? = null
) {
    companion object {
        /**
         * Returns null instead of throwing when the JSON cannot be parsed, after printing the
         * stack trace.
         */
        fun getFromJson(json: String): MessageFileInfo? {
            val gson = GsonBuilder().create()
            return try {
                return gson.fromJson(json, MessageFileInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Gson writes the text null for a null info; if serializing throws, the result is an empty
         * string.
         */
        fun getJson(info: MessageFileInfo?): String {
            val gson = GsonBuilder().create()
            return try {
                return gson.toJson(info)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
