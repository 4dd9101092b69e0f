/*
 * Pairs a Matrix event with its nullable type and detects empty content.
 */
package sa.t2.ibraq.ibraqEngine.model

import org.matrix.androidsdk.rest.model.Event

data class EventModel(var type: MatrixEventType?, var event: Event) {
    fun isContentEmpty(): Boolean {
        return event.contentJson.asJsonObject.entrySet().isEmpty()
    }
}
