/*
 * Closed root type for every event the chat list sends its host.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

sealed class ChatListener
