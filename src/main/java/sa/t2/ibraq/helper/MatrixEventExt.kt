/*
 * Extension functions on Matrix SDK events that read the event's JSON content and map it into the
 * app's Member and RoomEntity models. Missing fields fall back to empty strings before they are
 * passed to the conversion helpers.
 */
package sa.t2.ibraq.helper

import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.data.model.Member
import sa.t2.ibraq.db.model.RoomEntity

/**
 * True only when the content object has no keys at all; for example, content {} gives true.
 */
fun Event.isContentEmpty() =
    contentJson.asJsonObject.entrySet().isEmpty()

/**
 * avatar_url is read twice: once passed through convertMatrixUrl, and once through
 * convertMatrixUrl and then convertToThumnailURL. An absent or JSON-null avatar_url, or
 * displayname, becomes an empty string, and a null sender becomes an empty string as well.
 */
fun Event.toParticipant() =
    Member(
        convertMatrixUrl(
            if (contentJson.asJsonObject.get("avatar_url") != null) {
                if (!contentJson.asJsonObject.get("avatar_url").isJsonNull) {
                    contentJson.asJsonObject.get("avatar_url").asString
                } else {
                    ""
                }
            } else {
                ""
            }
        ),
        stateKey,
        contentJson.asJsonObject.get("displayname")?.takeUnless { it.isJsonNull }?.asString ?: "",
        stateKey,
        convertToThumnailURL(
            convertMatrixUrl(
                if (contentJson.asJsonObject.get("avatar_url") != null) {
                    if (!contentJson.asJsonObject.get("avatar_url").isJsonNull) {
                        contentJson.asJsonObject.get("avatar_url").asString
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            )
        ),
        roomId,
        sender ?: ""
    )

/**
 * A missing url or name key yields an empty string, and the name value goes through getGroupName
 * before it is stored.
 */
fun Event.toGroup(): RoomEntity {
    val conversationImageUrl = if (contentJson.asJsonObject.has("url")) {
        contentJson.asJsonObject.get("url").asString
    } else {
        ""
    }

    return RoomEntity(
        roomId, if (contentJson.asJsonObject.has("name")) getGroupName(
            contentJson.asJsonObject.get("name")
                .asString
        ) else "",
        avatarUrl = convertMatrixUrl(conversationImageUrl)
    )
}
