/*
 * Builds a Member from a state event. The avatar URL from the content is converted once for the
 * full image, then converted again through convertToThumnailURL for the thumbnail.
 */
package sa.t2.ibraq.ibraqEngine.model

import sa.t2.ibraq.data.model.Member
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL

fun EventModel.toParticipant(): Member {
    // A missing or JSON-null avatar_url becomes an empty string before conversion, so both
    // converters get a non-null value.
    val avatarUrl = if (this.event.contentJson.asJsonObject.get("avatar_url") == null || this.event.contentJson.asJsonObject.get("avatar_url").isJsonNull) ""
    else{
        this.event.contentJson.asJsonObject.get("avatar_url").asString
    }

    // The state key fills two slots; a null sender and a missing displayname become empty.
    return Member(
        convertMatrixUrl(avatarUrl),
        this.event.stateKey,
        this.event.contentJson.asJsonObject.get("displayname")?.takeUnless { it.isJsonNull }?.asString ?: "",
        this.event.stateKey,
        convertToThumnailURL(convertMatrixUrl(avatarUrl)),
        this.event.roomId,
        this.event.sender ?: ""
    )
}
