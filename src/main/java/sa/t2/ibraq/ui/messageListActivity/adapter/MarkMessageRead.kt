/*
 * Holds a message id and its creator as a ChatListener subtype.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class MarkMessageRead(var messagId: String, var createdBy: String) :
    ChatListener()
