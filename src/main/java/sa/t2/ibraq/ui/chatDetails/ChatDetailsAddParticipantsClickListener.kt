/*
 * On click, opens the add-participants screen and hands it a ChatDetailsAddParticipantsBundle tied
 * to this listener's ChatDetails.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.View
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.addParticipant.AddParticioantsActivity

class ChatDetailsAddParticipantsClickListener(val details: ChatDetails) : View.OnClickListener {
    override fun onClick(v: View?) {
        details.openActivity(AddParticioantsActivity::class.java, ChatDetailsAddParticipantsBundle(this))
    }
}
