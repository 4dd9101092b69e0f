/*
 * Every call to invoke creates a fresh, empty LinkedList of events; no list is cached or shared.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import java.util.LinkedList

import kotlin.jvm.functions.Function0

import org.matrix.androidsdk.rest.model.Event

object MatrixEventHandlerImpHistoryEventMessageQueue2 : Function0<LinkedList<Event>> {
    override fun invoke(): LinkedList<Event> = LinkedList()
}
