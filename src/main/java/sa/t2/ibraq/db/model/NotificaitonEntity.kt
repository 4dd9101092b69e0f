package sa.t2.ibraq.db.model

/**
 * Only createdDate can change after construction; id starts as null unless given.
 */
data class NotificaitonEntity(
    val id: Int? = null,
    val roomId: String = "",
    val userId: String = "",
    val msgId: String = "",
    var createdDate: Long = 0L
)
