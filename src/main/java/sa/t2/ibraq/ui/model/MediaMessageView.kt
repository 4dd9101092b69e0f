/*
 * Holds one media message and picks which URI to play or show, preferring an existing local file
 * over the remote URL and returning Uri.EMPTY when neither is set. It also writes itself to a
 * Parcel and is rebuilt through CREATOR. writeToParcel and createFromParcel must keep the same
 * field order, and the nullable id and isStared are each preceded by an int presence flag.
 */
package sa.t2.ibraq.ui.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.FileUtils
import java.io.File
import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.RealPathUtil

data class MediaMessageView(
    var id: Int? = null,

    var type: MessageType = MessageType.NONE,

    var msgURL: String = "",

    var msgThumbnailURL: String = "",

    var msgLocalUrl: String = "",

    var isStared: Boolean? = false,

    var createdBy: String = "",

    var body: String = ""
) : Parcelable {

    fun getMediaUrl(): Uri {
        var msgMediaUrl: Uri = Uri.EMPTY
        if (msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(msgLocalUrl))) {
            msgMediaUrl = Uri.fromFile(File(msgLocalUrl))
        } else if (msgURL.isNotEmpty()) {
            msgMediaUrl = Uri.parse(msgURL)
        }
        return msgMediaUrl
    }

    /**
     * For a receiver, any non-empty msgLocalUrl is resolved through RealPathUtil without first
     * checking that the file exists, and a null path ends in a NullPointerException. For a sender,
     * this resolves the same way as getMediaUrl.
     */
    fun getVideoUrl(isReceiver: Boolean): Uri {
        var msgMediaUrl = Uri.EMPTY

        when {
            isReceiver -> {
                when {
                    msgLocalUrl.isNotEmpty() -> {
                        val newUri = RealPathUtil.getRealPath(AppController.getInstance(), Uri.parse(msgLocalUrl))
                        msgMediaUrl = Uri.fromFile(File(newUri!!))
                    }
                    msgURL.isNotEmpty() -> {
                        msgMediaUrl = Uri.parse(msgURL)
                    }
                }
            }

            else -> {
                when {
                    msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(msgLocalUrl)) -> {
                        msgMediaUrl = Uri.fromFile(File(msgLocalUrl))
                    }
                    msgURL.isNotEmpty() -> {
                        msgMediaUrl = Uri.parse(msgURL)
                    }
                }
            }
        }

        return msgMediaUrl
    }

    fun getImageUri(): Uri {
        var thumbUri: Uri = Uri.EMPTY
        if (msgLocalUrl.isNotEmpty() && FileUtils.isFileExists(File(msgLocalUrl))) {
            thumbUri = Uri.fromFile(File(msgLocalUrl))
        } else if (msgURL.isNotEmpty()) {
            thumbUri = Uri.parse(msgURL)
        }
        return thumbUri
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, an id of 7 writes 1 and then 7, while a null id writes only 0, so the
        // reader must read the flag first.
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // The type is stored by its enum name, so valueOf throws on read if that name no longer
        // matches a MessageType constant.
        parcel.writeString(type.name)
        parcel.writeString(msgURL)
        parcel.writeString(msgThumbnailURL)
        parcel.writeString(msgLocalUrl)

        isStared?.let {
            parcel.writeInt(1)
            // For example, a false value writes 1 and then 0, while a null value writes a single
            // 0.
            parcel.writeInt(if (isStared!!) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(createdBy)
        parcel.writeString(body)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MediaMessageView> {
        // Nullable fields are preceded by a presence flag, mirroring writeToParcel
        override fun createFromParcel(parcel: Parcel): MediaMessageView {
            // Named arguments are evaluated in the order they are written, so the reads follow the
            // order used by writeToParcel.
            return MediaMessageView(
                id = if (parcel.readInt() != 0) parcel.readInt() else null,
                type = MessageType.valueOf(parcel.readString()!!),
                msgURL = parcel.readString()!!,
                msgThumbnailURL = parcel.readString()!!,
                msgLocalUrl = parcel.readString()!!,
                isStared = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null,
                createdBy = parcel.readString()!!,
                body = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MediaMessageView?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaMessageView> = Creator()
    }
}
