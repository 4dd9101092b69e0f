/*
 * Handles a power-levels event by first notifying the chat-info handler, then reading the
 * content's users object as a user-to-level map and saving those levels for the event's room
 * through the member repository.
 */
package sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.data.repo.v2.MemberRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.ibraqEngine.handler.ChatInfoHandler
import sa.t2.ibraq.ibraqEngine.handler.MemberPowerLevel
import sa.t2.ibraq.ibraqEngine.model.EventModel
import sa.t2.ibraq.ibraqEngine.model.MatrixEventType

internal suspend fun MatrixEventHandlerImp.memberPowerLevelTask(event: Event) {
  ChatInfoHandler()
      .handleChatInfo(MemberPowerLevel(EventModel(MatrixEventType.POWER_LEVELS, event)))
  // When the content has no users object the task stops here, but the chat-info notification has
  // already run.
  val userList = event.contentJson.asJsonObject.getAsJsonObject("users") ?: return
  val userListType = PowerLevelMapType().type
  // Values are typed Int, so Gson reads numeric levels as Int, e.g. 100 stays 100.
  val userListMap = Gson().fromJson<MutableMap<String, Int>>(userList, userListType)
  val roomId = event.roomId
  val membersRepo = MemberRepo_v2(IbraqDatabase.instance.membersDAO())
  membersRepo.updateMembersPowerLevel(
      roomId, userListMap
  )

}
