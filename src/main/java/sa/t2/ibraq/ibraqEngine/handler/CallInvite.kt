/*
 * Wraps the EventModel of a call invite as an EventType subclass.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class CallInvite(val eventModel: EventModel): EventType()
