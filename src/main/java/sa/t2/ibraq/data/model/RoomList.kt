/*
 * Wraps a room list in a BaseResponse; the list is nullable but defaults to empty.
 */
package sa.t2.ibraq.data.model

data class RoomList(
    var list: List<Room>? = emptyList()
) : BaseResponse()
