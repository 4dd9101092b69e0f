/*
 * Registers the members of one room by taking the given user ids or, if none are given, the room's
 * current membership. For each id it starts a background add through a lazily built
 * CreateUserHandler, and it inserts a member entity for any user the room member service does not
 * yet report. Every launch runs inside the coroutineScope of create, so create returns only after
 * all launched adds and inserts finish, and a failure in one cancels the rest.
 */
package sa.t2.ibraq.data.handler

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.MXSession
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.RoomMemberServicesInterface
import sa.t2.ibraq.data.repo.v2.ContactRepo_v2
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.UsersRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.AppLogger

class CreateMemberHandler(
    private val matrixSession: MXSession,
    private val context: Context,
    val roomMemberServicesInterface: RoomMemberServicesInterface,
    val matrixRoomServicesInterface: MatrixRoomServicesInterface,
    val roomId: String,
    val roomCreatedBy: Pair<String, String>,
    val members:List<String>?=null
) {
    private val TAG: String = javaClass.simpleName + ": "

    /**
     * The default lazy is synchronized, so the IO coroutines that first touch it at the same time
     * share one handler.
     */
    private val createUserHandler: CreateUserHandler by lazy {
        CreateUserHandler(
            context,
            MatrixRepo_v2(matrixSession, context),
            UsersRepo_v2(
                matrixSession,
                NetworkService.makeIbraqService(),
                IbraqDatabase.getInstance().userDAO()
            ),
            ContactRepo_v2(IbraqDatabase.getInstance().contactDAO()),
            roomId
        )
    }

    suspend fun create() = coroutineScope {
        // Without given members, use the room's members that were not kicked or banned and did not leave
        val members = members ?: withContext(Dispatchers.IO) {
            val room = matrixRoomServicesInterface.getRoomMembers(roomId)
            // Exact string match: every other membership state, such as invite, is kept.
            room.filter {
                (it.membership != "kick" && it.membership != "leave" && it.membership != "ban")
            }.map {
                it.userId
            }
        }
        AppLogger.log(TAG, "Members Size ${members.size}")
            // Each id starts one addUser coroutine and at most one insert coroutine, so three ids
            // start between three and six IO jobs.
            members.forEach { userId ->
                // Add the user in the background
                launch(Dispatchers.IO) {
                    createUserHandler.addUser(userId)
                }

                AppLogger.log("AddMember: ", "Check if member Exist")
                // The check runs in sequence on the caller's dispatcher and does not wait for the
                // addUser launch above it to finish.
                val isUserExist =
                    roomMemberServicesInterface.isMemberExist(roomId, userId)
                if (!isUserExist) {
                    AppLogger.log("AddMember: ", "Member Not Exist will")
                    // convertUserToEntity
                    AppLogger.log("AddMember: ", "Convert Member to Entity")
                    // The second value of roomCreatedBy is passed through unchanged for every
                    // member.
                    val memberEntity =
                        roomMemberServicesInterface.getMemberEntity(

                            roomId,
                            userId,
                            roomCreatedBy.second
                        )
                    AppLogger.log("AddMember: ", "Member Entity Created")
                    AppLogger.log("AddMember: ", "Insert Member Entity ")
                    // insertMemberEntity
                    launch(Dispatchers.IO) {
                        roomMemberServicesInterface.insertMemberEntity(memberEntity)
                    }
                }
            }
        }

}
