/*
 * Builds the launch extras for the add-participants screen: it reads the room id and the room type
 * code from the ChatDetails screen, reaching it through the click listener that created this
 * bundle.
 */
package sa.t2.ibraq.ui.chatDetails

import android.os.Bundle
import sa.t2.ibraq.ui.addParticipant.AddParticioantsActivity

class ChatDetailsAddParticipantsBundle(private val listener: ChatDetailsAddParticipantsClickListener) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        bundle.putString(AddParticioantsActivity.ROOM_ID, listener.details.mRoomId)
        // The fixed value 1 goes into the TYPE extra as written, and the receiving screen reads
        // it.
        bundle.putInt(AddParticioantsActivity.TYPE, 1)
        bundle.putInt(AddParticioantsActivity.ROOM_TYPE, listener.details.viewModel.roomChatView.type.code)
    }
}
