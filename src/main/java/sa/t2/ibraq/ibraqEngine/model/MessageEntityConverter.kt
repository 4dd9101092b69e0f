/*
 * Converts a Matrix event wrapped in EventModel into a MessageEntity for local storage, or into
 * null when the message cannot be stored. The content's "msgtype" selects the MessageType.
 * Forwarded and reply messages carry a whole message as a JSON string inside "body", and Gson
 * parses that string again to recover the inner type, id and content. Media types need readable
 * file info and a non-blank URL, and get null without them. The thumbnail comes from the info's
 * thumbnail_url for video and from the media URL for everything else.
 */
package sa.t2.ibraq.ibraqEngine.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.CustomMessage
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getMessageType
import sa.t2.ibraq.helper.toJson

/**
 * Media problems return null, but a missing "msgtype" or "body" is not caught and throws from the
 * asString call.
 */
fun EventModel.toMessageEntit(): MessageEntity? {
    val isMessageForwarded = event.contentJson.asJsonObject["msgtype"].asString == MessageType.MESSAGE_FORWARD.code
    val isMessageReplay = event.contentJson.asJsonObject["msgtype"].asString == MessageType.MESSAGE_REPLAY.code

    // Stays at its defaults unless the message is a reply, and only its msgId is read later, as
    // reply_msg_id.
    var replyContent: MessageMatrixModelReply = MessageMatrixModelReply()

    val type = when (event.contentJson.asJsonObject["msgtype"].asString) {
        MessageType.TEXT.code -> MessageType.TEXT
        MessageType.CALL_CONFERENCE_JOIN.code -> MessageType.CALL_CONFERENCE_JOIN
        MessageType.DELETE.code -> MessageType.DELETE

        // For forwards and replies the outer msgtype only marks the wrapper, so the real type is
        // read from the msgtype inside the JSON-encoded body.
        MessageType.MESSAGE_FORWARD.code -> {
            val mes = Gson().fromJson(event.contentJson.asJsonObject["body"].asString, Message::class.java)
            this.getMessageType(mes.msgtype)
        }
        MessageType.MESSAGE_REPLAY.code-> {
            val mes = Gson().fromJson(event.contentJson.asJsonObject["body"].asString, Message::class.java)
            this.getMessageType(mes.msgtype)
        }
        MessageType.VIDEO.code -> MessageType.VIDEO
        MessageType.IMAGE.code -> MessageType.IMAGE
        MessageType.AUDIO.code -> MessageType.AUDIO
        MessageType.CONTACT.code -> MessageType.CONTACT
        // Both document codes map to DOCUMENT, so legacy documents are stored the same way as
        // current ones.
        MessageType.DOCUMENT.code, MessageType.LEGACY_DOCUMENT.code -> MessageType.DOCUMENT
        MessageType.LOCATION.code -> MessageType.LOCATION

        MessageType.CALL_CONFERENCE_INVITE.code -> MessageType.CALL_CONFERENCE_INVITE
        MessageType.MESSAGE_CHAT_INFO.code -> MessageType.MESSAGE_CHAT_INFO

        else -> MessageType.NONE
    }
    val status = MessageStatus.UNSENT
    val mediaStatus = when (type) {
        MessageType.AUDIO, MessageType.DOCUMENT, MessageType.VIDEO, MessageType.CONTACT , MessageType.IMAGE-> MediaStatus.DOWNLOAD_NONE
        else -> MediaStatus.DOWNLOAD_NONE
    }

    // Set from forwarded file info or from video info, and replaced at the end for every type
    // except video.
    var preview = ""
    // The forward id is the msgId of the inner CustomMessage, and it is empty when the message is
    // not forwarded.
    val msgId = if (isMessageForwarded) {
        Gson().fromJson(event.contentJson.asJsonObject["body"].asString, CustomMessage::class.java).msgId
    }else{
        ""
    }


    // A direct "url" wins and is converted from its Matrix form, forwarded messages fall back to
    // the inner body's url, and all other messages get an empty string.
    val mediaUrl = if (event.contentJson.asJsonObject.has("url")) {
        event.contentJson.asJsonObject["url"].asString.convertMatrixUrl()
    }  else {
        if (isMessageForwarded) {
            Gson().fromJson(event.contentJson.asJsonObject["body"].asString, CustomMessage::class.java).url
        }else{
            ""
        }
    }
    var content = when {
        isMessageForwarded -> {
            val wrappedMessage = Gson().fromJson(event.contentJson.asJsonObject["body"].asString, MessageMatrixModelReply::class.java)
            val wrappedContent = when (type) {
                in arrayOf(MessageType.DOCUMENT, MessageType.VIDEO , MessageType.AUDIO , MessageType.IMAGE) -> {
                    try {
                        // In a forwarded body, "info" is itself a JSON string, and any parse
                        // failure drops the whole event.
                        val infoJson = JsonParser().parse(event.contentJson.asJsonObject["body"].asString).asJsonObject["info"].asString
                        val fileInfo = MessageFileInfo.getFromJson(infoJson)
                        fileInfo?.body = wrappedMessage.body
                        preview = fileInfo?.thumbnailUrl ?: ""
                            fileInfo?.toJson()

                    } catch (e: Exception) {
                        e.printStackTrace()

                        return null
                    }
                }

                else -> {
                    wrappedMessage.body
                }
            }

            wrappedContent
        }
        isMessageReplay -> {
            val wrappedMessage = Gson().fromJson(event.contentJson.asJsonObject["body"].asString, MessageMatrixModelReply::class.java)

            // The quoted message's body becomes the content, and the whole inner message is kept
            // so that its msgId becomes reply_msg_id.
            val wrappedContent:String? = wrappedMessage.body
            replyContent = wrappedMessage
            wrappedContent
        }
        type in arrayOf(MessageType.AUDIO,  MessageType.DOCUMENT, MessageType.VIDEO , MessageType.IMAGE) -> {
            val gson = GsonBuilder().create()
            // "info" arrives either as an object or as a JSON-encoded string
            val info = try {
                // asJsonObject throws IllegalStateException when "info" is a string, which leads
                // to the second parse, and a missing or unparsable "info" returns null.
                try {
                    event.contentJson.asJsonObject["info"].asJsonObject
                } catch (e: IllegalStateException) {
                    JsonParser().parse(event.contentJson.asJsonObject["info"].asString).asJsonObject
                }
            } catch (e: Exception) {
                null
            } ?: return null
            var fileInfo: MessageFileInfo? = null
            try {
                fileInfo = gson.fromJson(info, MessageFileInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (fileInfo == null) {
                return null
            }
            // The outer body is copied into the file info, so the stored content is the serialized
            // file info and not plain text.
            fileInfo.body = event.contentJson.asJsonObject["body"].asString

            gson.toJson(fileInfo)
        }
        else -> event.contentJson.asJsonObject["body"].asString
    }


    // The video thumbnail_url is read from "info" in either its object or its string form, and a
    // failure leaves preview empty.
    if(type == MessageType.VIDEO){

        if (event.contentJson.asJsonObject.has("info")) {
            preview = try {
                event.contentJson.asJsonObject["info"].asJsonObject["thumbnail_url"].asString.convertMatrixUrl()
            } catch (e: IllegalStateException) {
                try {
                    JsonParser().parse(event.contentJson.asJsonObject["info"].asString).asJsonObject["thumbnail_url"].asString.convertMatrixUrl()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

        }

    }

    // Media with no URL are dropped, and for forwards this check applies to the URL taken from the
    // inner body.
    if (
        type in arrayOf(MessageType.AUDIO, MessageType.DOCUMENT, MessageType.VIDEO ,MessageType.IMAGE)
        && mediaUrl.isBlank()
    ) {
        return null
    }

    val replyId =
        if(isMessageReplay) {
            replyContent.msgId
        }else{
            ""
        }
    // Text-like types have an empty url, so their preview becomes empty and overwrites any value
    // set from forwarded file info.
    if(type != MessageType.VIDEO){
        preview = if (mediaUrl.isNotEmpty()) mediaUrl.convertToThumnailURL() else ""

    }

    // The entity starts with no local file, so localFilePath is empty.
    return MessageEntity(
        eventId = event.eventId,
        roomId = event.roomId,
        type = type,
        status = status,
        mediaStatus = mediaStatus,
        body = content,
        url = mediaUrl,
        reply_msg_id = replyId,
        thumbnailUrl = preview,
        localFilePath = "",
        createdDate = event.originServerTs,
        isForward = isMessageForwarded,
        forward_msg_id = msgId,
        createdBy= event.sender
    )
}
