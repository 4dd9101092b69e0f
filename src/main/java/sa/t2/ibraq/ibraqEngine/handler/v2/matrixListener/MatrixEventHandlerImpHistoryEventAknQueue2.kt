/*
 * Each invoke returns a new, empty LinkedList of events, so callers never share one list.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import java.util.LinkedList

import kotlin.jvm.functions.Function0

import org.matrix.androidsdk.rest.model.Event

object MatrixEventHandlerImpHistoryEventAknQueue2 : Function0<LinkedList<Event>> {
    override fun invoke(): LinkedList<Event> = LinkedList()
}
