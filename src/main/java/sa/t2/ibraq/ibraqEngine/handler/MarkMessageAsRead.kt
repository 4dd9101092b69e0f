/*
 * Wraps an EventModel as the EventType emitted when onReceiptEvent reports read receipts.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class MarkMessageAsRead(
    val eventModel: EventModel,
) : EventType()
