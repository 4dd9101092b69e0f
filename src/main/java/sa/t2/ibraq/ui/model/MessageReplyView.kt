/*
 * A chat message row that can hold a nested copy of the message it replies to. It resolves which
 * URI to show for its media, with a local file winning over the remote URL. It also builds a
 * Matrix SDK Message, produces display names, and writes itself to a Parcel. The companion CREATOR
 * reads the values back in the same order, recursing into the nested reply.
 */
package sa.t2.ibraq.ui.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.blankj.utilcode.util.FileUtils

import java.io.File

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.RealPathUtil
import sa.t2.ibraq.helper.toUri

/**
 * The last constructor parameter nests another MessageReplyView for the replied-to message. Each
 * nested level is written and read recursively, so a chain of replies is carried whole through a
 * Parcel.
 */
data class MessageReplyView(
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
    var localName: String? = "",

    val messageReplyView: MessageReplyView? = null
) : Parcelable {
    /**
     * These three body properties are not constructor parameters, so equals, hashCode, copy and
     * toString ignore them. They are also never written to the Parcel, so a parcel round trip
     * resets them to their defaults.
     */
    var dateAfter: Long? = null
    var isSeparater: Boolean = false
    var isUnreadSeparate: Boolean = false

    /**
     * The local path goes through RealPathUtil before the existence check, so content-style URIs
     * can resolve to files. If that file is missing, a non-empty msgURL is parsed instead. Any
     * Exception or Throwable is swallowed, and the method returns whatever urlBody held at that
     * point, Uri.EMPTY at the start.
     */
    fun getUrlBody(): Uri {
        var urlBody: Uri = Uri.EMPTY
        try {
            if (msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(
                    RealPathUtil.getRealPath(
                        AppController.instance.applicationContext,
                        msgLocalUrl.toUri()
                    )
                )
            ) {
                urlBody = Uri.fromFile(
                    File(
                        RealPathUtil.getRealPath(
                            AppController.instance.applicationContext,
                            msgLocalUrl.toUri()
                        )
                    )
                )
            } else if (msgURL.isNotEmpty()) {
                urlBody = Uri.parse(msgURL)
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
        }

        return urlBody
    }

    /**
     * With isReceiver true this defers to getMediaUrl, which checks that the local file exists.
     * Otherwise the local URL wins without any existence check.
     */
    fun getDocumentUrl(isReceiver: Boolean = false): Uri {
        return if (isReceiver) getMediaUrl() else if (msgLocalUrl.isNotEmpty()) msgLocalUrl.toUri() else msgURL.toUri()
    }

    /**
     * Gives the same local-then-remote preference as the sender branch of getDocumentUrl, but as
     * the raw string.
     */
    fun getDocumentUrl2() = if (msgLocalUrl.isNotEmpty()) msgLocalUrl else msgURL

    /**
     * Unlike getUrlBody, msgLocalUrl is treated as a plain file path with no RealPathUtil step and
     * no catch. For example, msgLocalUrl "/a.jpg" with no such file and msgURL "" returns
     * Uri.EMPTY.
     */
    fun getMediaUrl(): Uri {
        return if (msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(msgLocalUrl))) {
            Uri.fromFile(File(msgLocalUrl))
        } else if (msgURL.isNotEmpty()) {
            Uri.parse(msgURL)
        } else {
            Uri.EMPTY
        }
    }

    fun toMessageModelMatrix(): Message {
        val model = Message()
        // Text, forwarded and contact messages send their body. Every other type, media included,
        // sends msgURL as the body.
        model.body = when (type) {
            MessageType.TEXT, MessageType.MESSAGE_FORWARD, MessageType.CONTACT -> body
            else -> msgURL
        }
        model.msgtype = type.code

        return model
    }

    fun getRealName(): String {
        // With no localName, senderName and senderNickname are joined by one space, so "Sam" and
        // "Lee" give "Sam Lee".
        return if (localName.isNullOrEmpty())
            "$senderName $senderNickname"
        else localName ?: ""
    }

    /**
     * Like getRealName but returns only senderName, or "" when it is null.
     */
    fun getNameNormalCase(): String {
        return if (localName.isNullOrEmpty())
            senderName ?: ""
        else localName ?: ""
    }

    /**
     * The write order here must match the argument order in CREATOR.createFromParcel exactly.
     * Adding, removing or reordering a field in one place without the other shifts every later
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the value
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(eventId)
        parcel.writeString(roomId)
        // Enums are stored by constant name and restored with valueOf, so renaming a constant
        // makes older parcels fail to read.
        parcel.writeString(type.name)
        parcel.writeString(status.name)
        parcel.writeString(mediaStatus.name)
        parcel.writeString(body)
        parcel.writeLong(createdDate)
        parcel.writeInt(nameColor)
        parcel.writeString(msgURL)
        parcel.writeString(msgThumbnailURL)
        parcel.writeString(msgLocalUrl)
        parcel.writeString(createdBy)
        parcel.writeString(senderAvatartUrl)
        parcel.writeString(senderThumbnailUrl)
        parcel.writeString(senderName)
        parcel.writeString(senderNickname)
        val isForward = this.isForward
        if (isForward != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isForward) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        val isStared = this.isStared
        if (isStared != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isStared) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(reply_msg_id)
        parcel.writeString(forward_msg_id)
        parcel.writeString(localName)
        val messageReplyView = this.messageReplyView
        if (messageReplyView != null) {
            parcel.writeInt(1)
            messageReplyView.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageReplyView> {
            // Non-nullable string fields are read with !!, so a null in those positions throws.
            // Each nullable Int, Boolean and nested view first reads its 0/1 presence flag.
            override fun createFromParcel(parcel: Parcel): MessageReplyView = MessageReplyView(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()!!,
                MessageType.valueOf(requireNotNull(parcel.readString())),
                MessageStatus.valueOf(requireNotNull(parcel.readString())),
                MediaStatus.valueOf(requireNotNull(parcel.readString())),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) createFromParcel(parcel) else null
            )

            // Creates a null-filled array of the requested size, as Parcelable.Creator requires.
            override fun newArray(size: Int) = arrayOfNulls<MessageReplyView>(size)
        }
    }

}
