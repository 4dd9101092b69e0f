/*
 * Data class that carries one EventModel as the UpdateGroupName subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class UpdateGroupName(val eventModel: EventModel) : EventType()
