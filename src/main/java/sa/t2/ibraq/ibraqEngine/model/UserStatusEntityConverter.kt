/*
 * Maps a presence event to a user entity holding the sender, a status enum and a last-active
 * value, leaving the other text fields empty.
 */
package sa.t2.ibraq.ibraqEngine.model

import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.db.model.UserEntity

fun EventModel.toUserEntity(): UserEntity {

    val lastSeen = this.event.contentJson?.asJsonObject?.let {
        if (it.has("last_active_ago")) it.get("last_active_ago").asLong else 0L
    } ?: 0L

    return UserEntity(
        this.event.sender,
        "",
        this.event.contentJson.asJsonObject.get("presence").asString?.let {
            // A presence string that matches neither the ONLINE nor the OFFLINE code falls back to
            // NONE.
            if (it==UserStatus.ONLINE.code)
                UserStatus.ONLINE
            else if (it==UserStatus.OFFLINE.code)
                UserStatus.OFFLINE
            else
                UserStatus.NONE
        } ?: UserStatus.NONE,
        "",
        "",
        "",
        "",
        "",
        lastSeen
    )
}
