/*
 * Wraps a downstream collector so each value is cast to String, logged as an event id, then
 * forwarded unchanged.
 */
package sa.t2.ibraq.data.repo

import kotlinx.coroutines.flow.FlowCollector
import sa.t2.ibraq.helper.AppLogger

class IsThereNewMessageCollector constructor(
    private val collector: FlowCollector<String>,
    private val flow: IsThereNewMessageFlow
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A null or non-String value throws ClassCastException here, so it is neither logged nor
        // forwarded.
        value as String
        AppLogger.log(flow.repo.TAG,"isThereNewMessage with eventId:$value")
        collector.emit(value)
    }
}
