/*
 * Sealed base type for the events a media cell reports to its listener.
 */
package sa.t2.ibraq.ui.chatDetails

sealed class MediaChatListener(){



}
