/*
 * Wraps an EventModel as the conference call invite case of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class ConferenceCallInvite(val eventModel: EventModel): EventType()
