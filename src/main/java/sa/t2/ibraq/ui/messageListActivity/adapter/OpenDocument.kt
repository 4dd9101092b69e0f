/*
 * A ChatListener subtype that carries a document URI as a string.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class OpenDocument(var uri: String) : ChatListener()
