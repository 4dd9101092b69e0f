/*
 * Bundles a message type with a text body and a path list.
 */
package sa.t2.ibraq.ui.shareTo

import sa.t2.ibraq.db.enum_.MessageType

data class MessageShareToSend<T>(
    var messageType: MessageType,
    var body: String = "",
    var paths: ArrayList<T> = arrayListOf()
)
