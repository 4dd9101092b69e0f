/*
 * Declares a sealed class with no members or subclasses here.
 */
package sa.t2.ibraq.ui.homeApp.chatList

sealed class ChatListListener
