package sa.t2.ibraq.ui.homeApp.chatList

import kotlinx.coroutines.flow.collectLatest
import sa.t2.ibraq.helper.AppLogger

// Collects the paged contacts for the search text and hands every page to the contact adapter.
suspend fun ChatListFragment.collectContacts(searchText: String) {

    // With a null model nothing is collected and the function returns at once.
    model?.apply {
        // collectLatest cancels the block still running for an older value, so only the newest
        // data reaches the adapter.
        getContactListFlow(searchText)?.collectLatest {
            AppLogger.log(TAG, "New Paginate Data->Contact")
            AppLogger.log(
                TAG,
                "Submit new  Paginate Data->Contact"
            )
            contactAdapter?.submitData(it)

            AppLogger.log(
                TAG,
                "New Paginate Data submitted->Contact"
            )
        }
    }
}
