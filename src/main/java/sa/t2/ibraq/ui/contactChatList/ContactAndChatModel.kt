/*
 * Holds one contact or chat row; the id "new_group" marks the group header row.
 */
package sa.t2.ibraq.ui.contactChatList

data class ContactAndChatModel(
    var id: String,
    var name: String,
    var img: String
) {
    fun isGroupHeader(): Boolean {
        return id == "new_group"
    }
}
