package sa.t2.ibraq.data.repo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each upstream value to a String through IsThereNewMessageCollector.
class IsThereNewMessageFlow(
    val upstream: Flow<Any>,
    val repo: MessageRepo
) : Flow<String> {
    /**
     * Each collect wraps the downstream collector together with this flow, then collects upstream
     * into the wrapper.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream
            .collect(IsThereNewMessageCollector(collector, this))
    }

}
