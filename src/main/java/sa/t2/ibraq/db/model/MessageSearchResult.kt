/*
 * Plain result holder pairing a numeric id with a message body and its type.
 */
package sa.t2.ibraq.db.model

import sa.t2.ibraq.db.enum_.MessageType

data class MessageSearchResult(
    val id: Int,
    val body: String,
    val type: MessageType
)
