/*
 * Saves a user's profile locally for the room given by roomId, skipping users already stored.
 * addUser checks the local store first, then requests the profile remotely. On success it takes
 * the first profile's name and avatar, adds a display name chosen by room type, builds an entity
 * and saves it. On failure it only logs the returned message.
 */
package sa.t2.ibraq.data.handler

import android.content.Context

import kotlinx.coroutines.coroutineScope

import sa.t2.data.model.Result
import sa.t2.ibraq.data.interfaces.ContactsServicesInterface
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.data.interfaces.UserServiceInterface
import sa.t2.ibraq.data.model.UserModel
import sa.t2.ibraq.helper.AppLogger

class CreateUserHandler(val context: Context,
                        val matrixRoomServicesInterface: MatrixRoomServicesInterface,
                        private val userServiceInterface: UserServiceInterface,
                        private val contactsServicesInterface: ContactsServicesInterface,
                        val roomId:String) {

    suspend fun addUser(userId: String) = coroutineScope{
        AppLogger.log("AddUser: ","addUser()")
        AppLogger.log("AddUser: ","Check if User exist")

        val isExist = userServiceInterface.isUserInfoAvailable(userId)

        // Returning here skips the remote request for a user already stored.
        if(isExist){
            AppLogger.log("AddUser: ","User already exist")
            return@coroutineScope
        }

        val resultUserProfile = userServiceInterface.getUserProfileAPI(userId)

        if(resultUserProfile.status == Result.Status.SUCCESS){
            AppLogger.log("AddUser: ","Read user profile from position 0")
            // Only the first profile is used. Null data, a null list or an empty list gives a null
            // profile.
            val profile:UserModel? = resultUserProfile.data?.list?.firstOrNull()

            AppLogger.log("AddUser: ","Get local name")
            // check if it service room or normal group
            val localName = if(!matrixRoomServicesInterface.isServiceRoom(roomId)){
                contactsServicesInterface.getUserLocalName(userId)
            }else{
                matrixRoomServicesInterface.getServiceRoomName(roomId)
            }

            AppLogger.log("AddUser: ","Generate User Entity")
            // A missing name or avatar becomes an empty string, so an entity is still saved when
            // no profile came back.
            val userEntity = userServiceInterface.getUserEntityModel( userId, profile?.name ?: "", localName, profile?.avatarUrl ?: "")

            AppLogger.log("AddUser: ","Add user entity to db")
            userServiceInterface.addUserProfile( userEntity)
        }else{
            // Nothing is stored on failure and addUser still returns normally, so callers cannot
            // tell the outcome.
            AppLogger.log("AddUser: ", resultUserProfile.message ?: "")
        }

    }

}
