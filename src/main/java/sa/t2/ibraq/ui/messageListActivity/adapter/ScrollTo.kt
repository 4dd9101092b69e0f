/*
 * A ChatListener subtype that carries a list position and an event ID.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class ScrollTo(var position: Int, var eventId: String) : ChatListener()
