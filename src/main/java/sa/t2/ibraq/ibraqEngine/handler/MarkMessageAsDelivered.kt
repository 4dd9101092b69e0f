/*
 * Wraps an EventModel as the EventType that parseEvent emits for delivery-receipt messages.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class MarkMessageAsDelivered(
    val eventModel: EventModel,
) : EventType()
