/*
 * Inserts date separator items into each PagingData from upstream and then forwards the result
 * downstream. A separator is a blank MessageChatView flagged isSeparater that carries the earlier
 * message's date. SeparatorFlow builds one per collection, and its view model supplies only the
 * log tag.
 */
package sa.t2.ibraq.ui.messageListActivity.viewModel

import androidx.paging.PagingData
import androidx.paging.insertSeparators
import java.util.Calendar
import kotlinx.coroutines.flow.FlowCollector
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ui.model.MessageChatView

class SeparatorCollector(
    private val collector: FlowCollector<PagingData<MessageChatView>>,
    private val flow: SeparatorFlow
) : FlowCollector<PagingData<MessageChatView>> {
    override suspend fun emit(value: PagingData<MessageChatView>) {
        // Paging calls this lambda for each adjacent pair, including the list edges where before
        // or after is null; returning null inserts nothing there.
        val data =
            value.insertSeparators { before: MessageChatView?, after: MessageChatView? ->


                if (after == null) {
                    // we're at the end of the list
                    if (before != null) return@insertSeparators MessageChatView().apply {
                        this.isSeparater = true
                        this.createdDate = before.createdDate
                    }
                    AppLogger.log(flow.viewModel.TAG, "Insert separate after-> $before")
                }
                if (before == null) {
                    // we're at the beginning of the list
                    AppLogger.log(flow.viewModel.TAG, "Insert separate before->null")
                    return@insertSeparators null
                }

                val calenderBefore = Calendar.getInstance().also { it.timeInMillis = before.createdDate }
                // After is non-null here, because every path with a null after has already
                // returned above.
                val calenderAfter = Calendar.getInstance().also { it.timeInMillis = after?.createdDate ?: 0L }

                // Both day of year and year must match, since day numbers repeat each year. For
                // example, 23:50 and 00:10 the next day fall on different days, so they get a
                // separator.
                if (calenderBefore.get(Calendar.DAY_OF_YEAR) == calenderAfter.get(Calendar.DAY_OF_YEAR)
                    && calenderBefore.get(Calendar.YEAR) == calenderAfter.get(Calendar.YEAR)
                ) {
                    AppLogger.log(flow.viewModel.TAG, "Insert separate  in same day-> null")
                    null
                } else {
                    MessageChatView().apply {
                        this.isSeparater = true
                        this.createdDate = before.createdDate
                        this.dateAfter = after?.createdDate
                    }.also {
                        AppLogger.log(flow.viewModel.TAG, "Insert separate not in same day-> $it")
                    }
                }

            }
        collector.emit(data)
    }
}
