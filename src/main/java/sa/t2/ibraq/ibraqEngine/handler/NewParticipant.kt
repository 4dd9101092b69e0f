/*
 * Data class that carries one EventModel as the NewParticipant subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class NewParticipant(val eventModel: EventModel) : EventType()
