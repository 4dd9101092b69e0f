package sa.t2.ibraq.db.model

import sa.t2.ibraq.db.enum_.MessageProgressStatus

/**
 * Every field has a default, so it can be built with no arguments; type may be null.
 */
data class MessageProgressEntity(
    var messageId: String = "",
    var roomId: String = "",
    var type: MessageProgressStatus? = MessageProgressStatus.UPLOADING,
    var progress: Int = 0
)
