/*
 * Data class that carries one EventModel as the UserPresence subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class UserPresence(val eventModel: EventModel) : EventType()
