/*
 * Data class that carries one EventModel as the TYPING subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class TYPING(val eventModel: EventModel) : EventType()
