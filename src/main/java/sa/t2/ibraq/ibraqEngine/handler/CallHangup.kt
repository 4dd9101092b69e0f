/*
 * Wraps the EventModel of a call hangup as an EventType subclass.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class CallHangup(val eventModel: EventModel): EventType()
