/*
 * Converts a Matrix event into a local MessageEntity, or returns null when a media message cannot
 * be read. The outer "msgtype" picks the stored type; forwarded and reply events instead carry a
 * whole message as a JSON string in "body", and that inner msgtype is resolved through
 * getMessageType. Content is the raw body for text, the reply's body for replies, or a serialized
 * MessageFileInfo for media, while the media url and thumbnail url come from "url" and "info".
 * Every entity is built UNSENT, and media types without a url are dropped.
 */
package sa.t2.ibraq.helper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.CustomMessage
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.ibraqEngine.model.MessageMatrixModelReply

fun Event.toMessageEntity(): MessageEntity? {
    // isForward and isReplay look only at the outer msgtype; later steps use them to decide where
    // content, message id and reply id come from.
    val isForward = contentJson.asJsonObject.get("msgtype")
            .asString == MessageType.MESSAGE_FORWARD.code
    val isReplay = contentJson.asJsonObject.get("msgtype")
            .asString == MessageType.MESSAGE_REPLAY.code
    // Stays an empty default unless the event is a reply, in which case it is replaced by the
    // parsed body so that reply.msgId reaches the entity.
    var reply = MessageMatrixModelReply()
    val type =
            when (contentJson.asJsonObject.get("msgtype").asString) {
                MessageType.TEXT.code -> {
                    MessageType.TEXT
                }
                MessageType.CALL_CONFERENCE_JOIN.code -> {
                    MessageType.CALL_CONFERENCE_JOIN
                }

                MessageType.DELETE.code -> {
                    MessageType.DELETE
                }
                // The wrapped message decides the stored type, so a forwarded image is stored as
                // IMAGE, not MESSAGE_FORWARD.
                MessageType.MESSAGE_FORWARD.code -> {

                    this.getMessageType(Gson().fromJson(
                            contentJson.asJsonObject.get("body").asString,
                            Message::class.java
                    ).msgtype)

                }
                MessageType.MESSAGE_REPLAY.code -> {

                    this.getMessageType(Gson().fromJson(
                            contentJson.asJsonObject.get("body").asString,
                            Message::class.java
                    ).msgtype)


                }
                MessageType.VIDEO.code -> {
                    MessageType.VIDEO
                }
                MessageType.IMAGE.code -> {
                    MessageType.IMAGE
                }
                MessageType.AUDIO.code -> {
                    MessageType.AUDIO
                }
                MessageType.CONTACT.code -> {
                    MessageType.CONTACT
                }
                // Both document codes are stored as DOCUMENT.
                MessageType.DOCUMENT.code, MessageType.LEGACY_DOCUMENT.code -> {
                    MessageType.DOCUMENT
                }
                MessageType.LOCATION.code -> {
                    MessageType.LOCATION
                }
                MessageType.CALL_CONFERENCE_INVITE.code -> {
                    MessageType.CALL_CONFERENCE_INVITE
                }
                MessageType.MESSAGE_CHAT_INFO.code -> {
                    MessageType.MESSAGE_CHAT_INFO
                }
                else -> {
                    // Unknown codes give NONE instead of null, so unrecognised events still
                    // produce an entity.
                    MessageType.NONE
                }
            }
    val status = MessageStatus.UNSENT
    val mediaStatus = when (type) {
        MessageType.AUDIO, MessageType.DOCUMENT, MessageType.VIDEO, MessageType.CONTACT, MessageType.IMAGE -> {
            MediaStatus.DOWNLOAD_NONE
        }
        else -> {
            MediaStatus.DOWNLOAD_NONE
        }
    }
    // Forwarded events keep the msgId of the wrapped message; every other event gets an empty
    // string.
    val messageId =
            if (isForward) Gson().fromJson(
                    contentJson.asJsonObject.get("body").asString,
                    CustomMessage::class.java
            ).msgId else ""
    // A top-level "url" wins and goes through convertMatrixUrl; a forwarded event without one uses
    // the wrapped message's url as is; otherwise the url is empty.
    var mediaUrl =
            if (contentJson.asJsonObject.has("url")) contentJson.asJsonObject.get("url").asString.convertMatrixUrl()
            else if (isForward) Gson().fromJson(
                    contentJson.asJsonObject.get("body").asString,
                    CustomMessage::class.java
            ).url else ""
    val content: String
    var thumbnailURL: String
    val thumbnail: String
    if (isForward) {
        // The body is parsed again as a reply model to reach its body text, which is the stored
        // content for forwarded non-media and the input to DocumentDetailsHelper for forwarded
        // media.
        val isForwardReplay =
                Gson().fromJson(
                        contentJson.asJsonObject.get("body").asString,
                        MessageMatrixModelReply::class.java
                )
        // For forwarded media the wrapped "info" must itself be a JSON string; a missing field or
        // an object there throws, and the catch drops the whole event.
        if (type == MessageType.DOCUMENT || type == MessageType.VIDEO || type == MessageType.AUDIO || type == MessageType.IMAGE) {
            try {
                val stringAsJsonElement =
                        JsonParser().parse(contentJson.asJsonObject.get("body").asString)
                val info = stringAsJsonElement.asJsonObject.get("info").asString
                val fileInfo = MessageFileInfo.getFromJson(info)
                val doc = DocumentDetailsHelper().getDocumentDetailsFromJson(isForwardReplay.body)
                // Body first takes the wrapped text, then the document's displayName when that
                // text parses as document details.
                fileInfo?.body = isForwardReplay.body
                if (doc != null) {
                    fileInfo?.documentDetails = doc
                    fileInfo?.body = doc.displayName
                }
                // getFromJson may return null, in which case content and thumbnailURL both become
                // empty strings.
                content = fileInfo?.toJson() ?: ""
                thumbnailURL = fileInfo?.thumbnailUrl ?: ""
                thumbnail = ""
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        } else {
            content = isForwardReplay.body
            thumbnailURL = ""
            thumbnail = ""
        }
    } else {
        content =
                if (isReplay) {
                    reply = Gson().fromJson(
                            contentJson.asJsonObject.get("body").asString,
                            MessageMatrixModelReply::class.java
                    )
                    reply.body
                }
                else {
                    // Plain media store the parsed info with the body added, serialized as JSON,
                    // so readers of content must expect a MessageFileInfo string for these types.
                    if (type == MessageType.AUDIO || type == MessageType.DOCUMENT || type == MessageType.VIDEO || type == MessageType.IMAGE) {

                        val gson = GsonBuilder().create()
                        /*
                            The info field may arrive as a JSON string instead of an object;
                            in that case the string is parsed, otherwise the message is dropped.
                         */
                        val infoJonElement: JsonObject? = try {
                            // The inner try reads "info" as an object; asJsonObject on a string
                            // primitive throws IllegalStateException, so the string is parsed
                            // instead. The outer catch turns any further failure, such as a
                            // missing field or malformed JSON, into null.
                            try {
                                contentJson.asJsonObject.get("info").asJsonObject
                            } catch (ill: IllegalStateException) {
                                /* means is bad json data   */
                                val infoStr = contentJson.asJsonObject.get("info").asString
                                val stringAsJsonElement = JsonParser().parse(infoStr)
                                stringAsJsonElement.asJsonObject
                            }
                        } catch (ex: Exception) {
                            null
                        }
                        if (infoJonElement == null) {
                            return null
                        }
                        var info: MessageFileInfo? = null
                        try {
                            info = gson.fromJson(infoJonElement, MessageFileInfo::class.java)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            return null
                        }
                        if (info == null) {
                            return null
                        }
                        // Copies the outer body text into the info so the serialized content keeps
                        // it.
                        info.body = contentJson.asJsonObject.get("body").asString
                        /***
                         * return the string of MessageFileInfo instead of message content
                         */
                        gson.toJson(info)

                    } else {
                        contentJson.asJsonObject.get("body").asString
                    }
                }
        // Non-forwarded events start with empty thumbnails; videos and other media fill
        // thumbnailURL below.
        thumbnailURL = ""
        thumbnail = ""
    }
    // Videos take info.thumbnail_url, accepting "info" as an object or as a JSON string; a failure
    // leaves an empty string instead of dropping the message. This also replaces a thumbnail taken
    // from forwarded file info when the outer content has "info".
    if (type == MessageType.VIDEO) {
        if (contentJson.asJsonObject.has("info")) {
            thumbnailURL = try {
                contentJson.asJsonObject.get("info").asJsonObject.get("thumbnail_url").asString.convertMatrixUrl()
            } catch (ill: IllegalStateException) {
                try {
                    val stringAsJsonElement =
                            JsonParser().parse(contentJson.asJsonObject.get("info").asString)
                    stringAsJsonElement.asJsonObject.get("thumbnail_url").asString.convertMatrixUrl()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ""
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                ""
            }
        }
    }
    // The check runs after content is built, so a media message with a null or blank url is
    // dropped even when its info parsed.
    if (type in arrayOf(
                    MessageType.AUDIO,
                    MessageType.DOCUMENT,
                    MessageType.VIDEO,
                    MessageType.IMAGE
            ))
        if (mediaUrl.isNullOrBlank())
            return null
    // non-video media derive their thumbnail from the media url
    if (type != MessageType.VIDEO) {
        // Also runs for text and other non-media types, replacing any thumbnail taken from
        // forwarded file info; an empty url gives an empty thumbnail.
        thumbnailURL = if (!mediaUrl.isNullOrEmpty()) mediaUrl.convertToThumnailURL() else ""
    }
    // The first argument is null and the numeric argument is 0; the reply id is set only for
    // replies, and the forward flag and messageId come from the forwarded body.
    return MessageEntity(
            null,
            this.eventId,
            this.roomId,
            type,
            status,
            mediaStatus,
            0,
            content,
            mediaUrl,
            if (isReplay) reply.msgId else "",
            thumbnailURL,
            thumbnail,
            this.originServerTs,
            isForward,
            messageId,
            createdBy = this.sender
    )
}
