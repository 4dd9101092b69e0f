/*
 * Wraps an EventModel as the EventType emitted for POWER_LEVELS events with content.
 */
package sa.t2.ibraq.ibraqEngine.handler

import sa.t2.ibraq.ibraqEngine.model.EventModel

data class MemberPowerLevel(
        val eventModel: EventModel,
) : EventType()
