/*
 * Response holding a single Room, defaulting to a fresh Room() rather than null.
 */
package sa.t2.ibraq.data.model

import androidx.annotation.Keep

@Keep
data class CreateRoomModel(
    var model: Room? = Room()
):BaseResponse()
