/*
 * Processes an acknowledgement event by running UpdateMessageAknHanlder with the event and the
 * ServiceLocator acknowledgement, message and room repositories.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.handler.UpdateMessageAknHanlder

internal suspend fun MatrixEventHandlerImp.newAknMessagesTask(event: Event) {
  val updateMessageAknHanlder = UpdateMessageAknHanlder(
      event,
      ServiceLocator.messageAknRepo,
      ServiceLocator.messageRepo_v2,
      ServiceLocator.roomRepo
  )
  updateMessageAknHanlder.handle()

}
