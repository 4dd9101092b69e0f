package sa.t2.ibraq.data.model

/**
 * Response holding one Room, which defaults to a new Room() each time.
 */
data class ChatModel(
    var model: Room? = Room()
) : BaseResponse()
