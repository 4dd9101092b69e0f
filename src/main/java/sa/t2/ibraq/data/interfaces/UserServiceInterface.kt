/*
 * Declares suspending user-profile operations. It stores a UserEntity, fetches a
 * ListUserProfileModel from an API wrapped in Result, checks whether info for a user is available,
 * and builds a UserEntity from its fields.
 */
package sa.t2.ibraq.data.interfaces

import sa.t2.data.model.Result
import sa.t2.ibraq.data.model.ListUserProfileModel
import sa.t2.ibraq.db.model.UserEntity

interface UserServiceInterface {


    suspend fun addUserProfile(userEntity: UserEntity)


    suspend fun getUserProfileAPI(userId: String): Result<ListUserProfileModel>

    suspend fun isUserInfoAvailable(userId: String): Boolean

    suspend fun getUserEntityModel(
        userId: String,
        name: String,
        localName: String,
        avatar: String
    ):UserEntity

}
