/*
 * Request from the adapter to fetch a message's media from its URL.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class DownloadMediaListener(
    var messagId: Int,
    var url: String,
    var messageType: String,
    var roomId: String
) : ChatListener()
