/*
 * Wraps a PagingData flow so each upstream emission passes through a new SeparatorCollector, which
 * adds date separators before forwarding to the downstream collector.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sa.t2.ibraq.ui.model.MessageChatView

class SeparatorFlow(private val upstream: Flow<PagingData<MessageChatView>>, val viewModel: MessageListViewModel) :
    Flow<PagingData<MessageChatView>> {
    override suspend fun collect(collector: FlowCollector<PagingData<MessageChatView>>) {
  upstream.collect(SeparatorCollector(collector,this))
    }
}
