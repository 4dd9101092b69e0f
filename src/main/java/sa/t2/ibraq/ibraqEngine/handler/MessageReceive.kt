/*
 * Carries a received chat message and whether the store already marked it read.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class MessageReceive(
    val eventModel: EventModel,
    var isMessageRead: Boolean = false,
) : EventType()
