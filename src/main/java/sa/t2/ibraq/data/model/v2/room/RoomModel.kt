/*
 * Mutable holder pairing a room identifier with its room type.
 */
package sa.t2.ibraq.data.model.v2.room

import sa.t2.ibraq.db.enum_.RoomType

class RoomModel constructor(
    var roomId: String,
    var roomType: RoomType,
)
