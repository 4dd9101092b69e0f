/*
 * A ChatListener subtype that carries a mutable list of phone numbers.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

import java.util.ArrayList

data class StartMessageWithContact(var phoneNumberList: ArrayList<String>) : ChatListener()
