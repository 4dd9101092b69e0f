/*
 * Data class that carries one EventModel as the UpdateParticipant subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class UpdateParticipant(val eventModel: EventModel) : EventType()
