/*
 * Data class that carries one EventModel as the NewChat subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class NewChat(val eventModel: EventModel) : EventType()
