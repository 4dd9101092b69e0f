/*
 * Maps a room event's content to a room entity carrying a group name and an avatar URL.
 */
package sa.t2.ibraq.ibraqEngine.model

import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.getGroupName

fun EventModel.toGroup(): RoomEntity {
    // A missing url key yields an empty string, which still goes through convertMatrixUrl.
    val url = if(this.event.contentJson.asJsonObject.has("url")) this.event.contentJson.asJsonObject.get("url").asString else ""
    val name =
        if (this.event.contentJson.asJsonObject.has("name"))
            // Only a present name is passed through getGroupName; an absent one stays empty.
            getGroupName(
                this.event.contentJson.asJsonObject.get("name").asString
            ) else ""
    return RoomEntity(
        id = this.event.roomId,
        name = name,
        avatarUrl = convertMatrixUrl(url)
    )
}
