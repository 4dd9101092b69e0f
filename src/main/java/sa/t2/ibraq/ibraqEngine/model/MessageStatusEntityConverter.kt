/*
 * Builds a READ status record from an event's room id and the members array in its content,
 * leaving the message id empty.
 */
package sa.t2.ibraq.ibraqEngine.model

import sa.t2.ibraq.db.enum_.MessageStatus

fun EventModel.toMessageStatusEntity(): MessageStatuMatrixModel {
    return MessageStatuMatrixModel(
        roomId = this.event.roomId,
        members = this.event.contentJson.asJsonObject.get("members").asJsonArray,
        status = MessageStatus.READ,
        messageId = ""
    )
}
