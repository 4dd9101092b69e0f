/*
 * Turns a new-participant event into a participant and serialises it as JSON into the input of a
 * one-time WorkManager request for NewParticipantWorker. It enqueues that request, then notifies
 * the chat-info handler. The worker runs only once a network connection is available. The
 * chat-info notification does not wait for the worker.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener


import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.toJson
import sa.t2.ibraq.helper.toParticipant
import sa.t2.ibraq.ibraqEngine.handler.ChatInfoHandler
import sa.t2.ibraq.ibraqEngine.handler.NewParticipant
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType
import sa.t2.ibraq.services.worker.NewParticipantWorker

internal fun MatrixEventHandlerImp.newParticipantTask(event: Event) {
  val participant = event.toParticipant()
  val work = OneTimeWorkRequest.Builder(NewParticipantWorker::class.java)
  val constrain = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
  work.setConstraints(constrain.build())
  val data = Data.Builder()
  // Work input data holds only simple values, so the participant is passed as a JSON string.
  data.putString(NewParticipantWorker.PARTICIPANT_OBJECT, participant.toJson())
  work.setInputData(data.build())
  val workManage = WorkManager.getInstance(AppController.instance)
  workManage.enqueue(work.build())
  ChatInfoHandler()
      .handleChatInfo(NewParticipant(EventModel(MatrixEventType.NEW_PARTICIPANT, event)))
}
