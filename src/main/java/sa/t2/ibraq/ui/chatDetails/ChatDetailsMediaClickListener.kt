/*
 * On click, opens the media screen with a ChatDetailsMediaBundle that supplies the room id from
 * this listener's ChatDetails.
 */
package sa.t2.ibraq.ui.chatDetails

import android.view.View
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.mediaScreen.MediaActivity

class ChatDetailsMediaClickListener(val details: ChatDetails) : View.OnClickListener {
    override fun onClick(v: View?) {
        details.openActivity(MediaActivity::class.java, ChatDetailsMediaBundle(this))
    }
}
