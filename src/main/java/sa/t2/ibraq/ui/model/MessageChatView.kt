/*
 * A chat message model, made parcelable by Parcelize, that keeps a local file reference alongside
 * a remote URL. Its accessors decide which of the two to display or open, preferring the local
 * copy, and some of them first check that the file exists. toMessageModelMatrix converts the model
 * into a Matrix SDK Message, and the name getters choose a display name. Properties declared
 * outside the constructor are left out of the parcel and out of data-class equality.
 */
package sa.t2.ibraq.ui.model

import android.net.Uri
import android.os.Parcelable
import androidx.room.Ignore
import com.blankj.utilcode.util.FileUtils
import java.io.File
import kotlinx.android.parcel.Parcelize
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.RealPathUtil
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

@Parcelize
data class MessageChatView(
        var id: Int? = null,
        var eventId: String = "",
        var roomId: String = "",
        var type: MessageType = MessageType.NONE,
        var status: MessageStatus = MessageStatus.UNSENT,
        var mediaStatus: MediaStatus = MediaStatus.UPLOAD_NONE,
        var body: String = "",
        var createdDate: Long = 0,
        var nameColor: Int = 0,
        var msgURL: String = "",
        var msgThumbnailURL: String = "",
        var msgLocalUrl: String = "",
        var createdBy: String = "",
        var senderAvatartUrl: String? = "",
        var senderThumbnailUrl: String? = "",
        var senderName: String? = "",
        var senderNickname: String? = "",
        var isForward: Boolean? = false,
        var isStared: Boolean? = false,
        var reply_msg_id: String? = "",
        var forward_msg_id: String? = "",
        var localName: String? = ""

) : Parcelable {

    var dateAfter: Long? = null

    @Ignore
    var replyMsg: MessageChatView? = null

    var isSeparater: Boolean = false

    var isUnreadSeparate: Boolean = false


    /**
     * Resolves msgLocalUrl to a real filesystem path twice, once to test that the file exists and
     * once to build the file URI. Any exception or error during resolution yields Uri.EMPTY
     * instead of propagating.
     */
    fun getUrlBody() = try {
        if (msgLocalUrl.isNotEmpty()
                && FileUtils.isFileExists(RealPathUtil.getRealPath(AppController.instance.applicationContext, msgLocalUrl.toUri())))
            Uri.fromFile(File(RealPathUtil.getRealPath(AppController.instance.applicationContext, msgLocalUrl.toUri())))
        else if (msgURL.isNotEmpty()) {
            Uri.parse(msgURL)
        } else {
            Uri.EMPTY
        }
    } catch (e: Exception) {
        Uri.EMPTY
    } catch (e: Throwable) {
        Uri.EMPTY
    }

    /**
     * Received documents go through getMediaUrl, which checks that the file exists. Sent ones use
     * the local URI whenever a local value is set, without checking that the file exists.
     */
    fun getDocumentUrl(isReceiver: Boolean = false): Uri {
        return if (isReceiver)
            getMediaUrl()
        else if (msgLocalUrl.isNotEmpty())
            msgLocalUrl.toUri()
        else
            msgURL.toUri()
    }


    val documentUrl2: String get() = if (msgLocalUrl.isNotEmpty()) msgLocalUrl else msgURL


    /**
     * Unlike getUrlBody, this treats msgLocalUrl as a plain file path rather than resolving it
     * through RealPathUtil.
     */
    fun getMediaUrl(): Uri {
        return when {
            msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(msgLocalUrl)) -> {
                Uri.fromFile(File(msgLocalUrl))
            }
            msgURL.isNotEmpty() -> Uri.parse(msgURL)
            else -> Uri.EMPTY
        }
    }

    // Local files of media still in the upload flow are turned into file URIs; otherwise the remote URL's thumbnail is used
    fun getMediaUrlEnh() = if (msgLocalUrl.isNotEmpty()) {
        // For any media status outside this list, the local value is parsed as a URI string and
        // returned unchanged, so a content URI stays a content URI.
        if (arrayOf(MediaStatus.UPLOADED,
                        MediaStatus.UPLOADING,
                        MediaStatus.UPLOADING_FAIL,
                        MediaStatus.UPLOAD_NONE).contains(mediaStatus))
            File(msgLocalUrl).toURI().toString() else
            Uri.parse(msgLocalUrl).toString()
    } else {
        msgURL.convertToThumnailURL()
    }

    fun toMessageModelMatrix(): Message {
        val message = Message()
        // Text, forwarded and contact messages send their body text, while every other type sends
        // msgURL as the body. The msgtype comes from the type's code.
        val body = when (type) {
            MessageType.TEXT,
            MessageType.MESSAGE_FORWARD,
            MessageType.CONTACT ->
                this.body
            else -> msgURL
        }
        message.body = body
        message.msgtype = type.code
        return message
    }

    val realName: String
        get() {
            var name = localName
            // Messages created by the current user always show the localized "you" string, even
            // when localName is set.
            if (this.createdBy == PreferencesHelper.userID) return AppController.instance.getString(R.string.you)
            if (name == null || name.isEmpty()) {
                // With no local name, the mobile number taken from the sender name and the
                // nickname are joined with a space.
                name = "${this.senderName?.getMobileNumber()} ${this.senderNickname}"
            }
            return name
        }


    val nameNormalCase: String
        get() {
            var name = localName
            // Falls back to senderName, and then to an empty string, without the current-user
            // check that realName makes.
            if (name == null || name.isEmpty()) {
                name = this.senderName
            }
            return name ?: ""
        }


}
