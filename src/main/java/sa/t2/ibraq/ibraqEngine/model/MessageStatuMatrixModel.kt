/*
 * Carries one room's message status, with its members kept as a raw JSON array.
 */
package sa.t2.ibraq.ibraqEngine.model

import com.google.gson.JsonArray
import sa.t2.ibraq.db.enum_.MessageStatus

data class MessageStatuMatrixModel(
    var roomId: String,
    var members: JsonArray,
    var status: MessageStatus,
    var messageId: String,
    var createdAt: Long = 0L
)
