/*
 * Creates a chat room through the Matrix service, records it locally and returns a
 * CreateRoomStatus. create() reuses an existing local one-to-one room if there is one. Otherwise
 * it asks the Matrix service to create the room on the IO dispatcher and branches on the result,
 * resolving an alias conflict by accepting the room through the API. Each successful path sets
 * history visibility, stores the room entity, adds members, updates the avatar and account mark,
 * waits the configured delay, then reads back the chat view. Exceptions thrown anywhere in this
 * chain become FailToCreate.
 */
package sa.t2.ibraq.data.handler

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.MXSession
import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.data.repo.v2.MatrixResultState
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertMatrixUrl

/**
 * For createdBy and each members entry, only the second element is passed to the room lookup and
 * the member list, while the whole creator pair also goes to the entity model and member handler.
 */
class CreateRoomHandler(
    val matrixSession: MXSession,
    private val matrixRoomServiceInterface: MatrixRoomServicesInterface,
    private val roomServiceInterface: RoomServicesInterface,
    val context: Context,
    val name: String,
    val avatar: String,
    val createdBy: Pair<String,String>,
    val members: List<Pair<String,String>>,
    val roomType: RoomType,
    val delay: Long = 0L
) {

    suspend fun create() : CreateRoomStatus = coroutineScope {
        try {
            AppLogger.log("CreateRoom: ", "Trying to create room")

            AppLogger.log("CreateRoom: ", "Check if room exist locale")
            if (roomType == RoomType.ONE_TO_ONE){
                // Only members[0] is compared, so an empty members list throws here and the catch
                // returns FailToCreate.
                val roomExist = roomServiceInterface.isRoomExist(createdBy.second,members[0].second)
                if(roomExist != null){
                    AppLogger.log("CreateRoom: ", "Room already Exist, will return it")

                    val view = roomServiceInterface.getRoomChatView(roomExist.id)
                    return@coroutineScope CreateRoomStatus.SuccessCreate(view)
                }
            }

            when(val status = withContext(Dispatchers.IO) {
                matrixRoomServiceInterface.createRoomByMatrix(
                    matrixRoomServiceInterface.getCreateRoomParams(
                        name,
                        createdBy,
                        members,
                        roomType
                    )
                )
            }){
                is MatrixResultState.MatrixCreateRoomSuccess -> {
                    return@coroutineScope handleRoomSuccessCreation(status.roomId)
                }

                is MatrixResultState.MatrixCreateRoomTaken -> {
                    return@coroutineScope CreateRoomStatus.FailToCreate("Fail to Create")
                }
                is MatrixResultState.MatrixCreateRoomFailed -> {
                    return@coroutineScope CreateRoomStatus.FailToCreate("Fail to Create")
                }
                is MatrixResultState.MatrixFailedByRoomAlias -> {
                    // The conflict body is passed to acceptRoomByRoomAlias. A null or empty room
                    // id means failure; otherwise the accepted room goes through the same success
                    // handling as a newly created one.
                    val apiRoomStatus = async {
                        roomServiceInterface.acceptRoomByRoomAlias(
                            PreferencesHelper.accessToken,
                            status.body
                        )
                    }
                    val acceptedRoomId = apiRoomStatus.await()
                    if (acceptedRoomId.isNullOrEmpty()) {
                        return@coroutineScope CreateRoomStatus.FailToCreate("Fail to Create")
                    }
                    return@coroutineScope handleRoomSuccessCreation(acceptedRoomId)
                }

            }
        }
        catch (e:Exception) {
            AppLogger.log("CreateRoom: ","Exception while creating room->${e.message}")
            e.printStackTrace()
            return@coroutineScope CreateRoomStatus.FailToCreate("Fail to Create")
        }
    }

    private suspend fun handleRoomCreation(roomId: String): CreateRoomStatus = coroutineScope {

        AppLogger.log("CreateRoom: ", "handleRoomCreation()")

        val roomEntity = roomServiceInterface.createRoomEntityModel(
            roomId,
            name,
            convertMatrixUrl(avatar),
            createdBy,
            roomType
        )

        AppLogger.log("CreateRoom: ", "Room Entity Created")

        roomServiceInterface.addRoomDB(roomEntity)

        // The creator is appended after the invitees, so two members give three entries for
        // CreateMemberHandler.
        val membersToBeAdded =
            members.map{it.second}.toMutableList()
        membersToBeAdded.add(createdBy.second) // add the creator
        CreateMemberHandler(
            matrixSession = matrixSession,
            context = context,
            roomMemberServicesInterface = ServiceLocator.memberRepo_v2,
            matrixRoomServicesInterface = ServiceLocator.matrixRepo_V2,
            roomId = roomId,
            roomCreatedBy = createdBy,
            members = membersToBeAdded
        ).create()

        // This child is not joined, but coroutineScope does not return until all children finish,
        // so the avatar update completes or fails before this method returns.
        launch {
            matrixRoomServiceInterface.updateRoomAvatar(roomId, avatar)

        }

        // join makes sure the account mark is stored before the chat view is read below.
        launch {
            roomServiceInterface.markRoomWithAccountId(roomId, PreferencesHelper.getAccountIdSigned())
        }.join()

        // With the default of 0L this adds no pause.
        delay(delay)
        val roomChat = roomServiceInterface.getRoomChatView(roomId)
        return@coroutineScope CreateRoomStatus.SuccessCreate(roomChat)
    }

    private suspend fun handleRoomSuccessCreation(roomId: String): CreateRoomStatus {
        // One-to-one rooms get "shared" history visibility and every other type gets "joined".
        // This is set before any local record is written.
        matrixRoomServiceInterface.updateRoomHistoryVisibility(roomId,
            if (roomType == RoomType.ONE_TO_ONE) "shared" else "joined"
        )

        return handleRoomCreation(roomId)
    }

}
