package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.ibraqEngine.converter.toEventMode
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType

object MessageAdapter {

    /**
     * The event's MatrixEventType as Event.toEventMode maps it; own and others' events map alike.
     */
    fun getEventType(event: Event, myUserId: String?): MatrixEventType? {
        return event.toEventMode().type
    }
}
