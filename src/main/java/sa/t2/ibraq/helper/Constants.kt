/*
 * Holds the constant string "media_room_id" as Constants.Extras.MEDIA_ROOM_ID_EXTRA.
 */
package sa.t2.ibraq.helper

object Constants {
    object Extras {
        const val MEDIA_ROOM_ID_EXTRA = "media_room_id"
    }
}
