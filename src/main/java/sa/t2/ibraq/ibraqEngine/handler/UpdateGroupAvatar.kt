/*
 * Data class that carries one EventModel as the UpdateGroupAvatar subtype of EventType.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class UpdateGroupAvatar(val eventModel: EventModel):EventType()
