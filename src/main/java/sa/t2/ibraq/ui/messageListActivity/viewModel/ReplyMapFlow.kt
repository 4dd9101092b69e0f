/*
 * A cold flow that routes each upstream PagingData through a new ReplyMapCollector, which fills in
 * reply previews before forwarding to this flow's collector.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sa.t2.ibraq.ui.model.MessageChatView

class ReplyMapFlow(private val upstream: Flow<PagingData<MessageChatView>>, val viewModel: MessageListViewModel) :
    Flow<PagingData<MessageChatView>> {
    override suspend fun collect(collector: FlowCollector<PagingData<MessageChatView>>) {

        upstream.collect(ReplyMapCollector(collector,this))

    }

}
