/*
 * Marks the current call record as a missed call and sends it to the hung-up call's room history,
 * at most once per record.
 */
package sa.t2.ibraq.ibraqEngine

import org.matrix.androidsdk.call.IMXCall
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.ibraqEngine.CallsManager.callMessage
import sa.t2.ibraq.ibraqEngine.CallsManager.sendMessageCallHistory

suspend internal fun sendMissedCallOnHangUp(call: IMXCall) {

    if (callMessage != null) {

        // The flag is raised before the send, so later calls for the same record return without
        // sending again; a record with no callMessage is skipped as well.
        if (callMessage?.isSend == false) {

            callMessage?.isSend = true

            callMessage?.callStatus = CallStatus.MISSED_CALL

            // The room comes from the call passed in, not from the stored record.
            val roomId = call.room.roomId

            sendMessageCallHistory(roomId)
        }

    }
}
