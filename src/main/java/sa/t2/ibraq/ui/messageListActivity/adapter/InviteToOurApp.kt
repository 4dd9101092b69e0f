/*
 * Wraps a list of phone numbers as one kind of ChatListener.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

data class InviteToOurApp(var listPhoneNumber: ArrayList<String>) :
    ChatListener()
