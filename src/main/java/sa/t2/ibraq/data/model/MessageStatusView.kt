/*
 * Holds one recipient's name fields plus delivered and read values for a message status list.
 */
package sa.t2.ibraq.data.model

class MessageStatusView(
    var avatarUrl: String? = "",
    var name: String? = "",
    var localName: String? = "",
    var senderName: String? = "",
    var senderNickname: String? = "",
    var delivered: Long? = 0,
    var read: Long? = 0
)
