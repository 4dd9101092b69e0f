/*
 * Implements the user service on top of a local user table and a remote profile API. Existence
 * checks and inserts go to the DAO inside a coroutine scope. Profile lookups build a one-member
 * contact request, call the API with the stored access token, and wrap the reply in a Result.
 * getUserEntityModel only builds an entity, and addUserProfile must be called to save it.
 */
package sa.t2.ibraq.data.repo.v2

import kotlinx.coroutines.coroutineScope
import sa.t2.data.model.Result
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.interfaces.UserServiceInterface
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.model.ListUserProfileModel
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import org.matrix.androidsdk.MXSession

class UsersRepo_v2(
    val matrixSession: MXSession,
    val ibraqAPIService: IbraqAPIService,
    val userDao: UserDao
) : UserServiceInterface {

    override suspend fun isUserInfoAvailable(userId: String): Boolean {
        return coroutineScope { userDao.isUserExist(userId) }
    }

    override suspend fun getUserProfileAPI(userId: String): Result<ListUserProfileModel> {
        val contactModel = ContactModel()
        contactModel.list?.add(userId)

        // "2222" marks an unsigned account; send no account id in that case
        val accountIdSigned = PreferencesHelper.getAccountIdSigned()
        // Any other value, including null, is sent unchanged as the account id.
        contactModel.AccountId =
            if (accountIdSigned == "2222") null else accountIdSigned

        val response = ibraqAPIService.getUserProfile(PreferencesHelper.accessToken, contactModel)
        // A successful response still becomes an error when its body is missing or its member list
        // is null or empty. A failed response passes its HTTP message through.
        return if (response.isSuccessful) {
            val body = response.body() ?: return Result.error("Fail Parse Body", null)
            val result: Result<ListUserProfileModel> = body.list?.run {
                if (isNotEmpty()) Result.success(body)
                else Result.error("List of Members is Empty or Null")
            } ?: Result.error("List of Members is Empty or Null")
            result
        } else Result.error(response.message(), null)
    }

    override suspend fun addUserProfile(userEntity: UserEntity) {
        coroutineScope {
            AppLogger.log("AddUser: ", "addUserProfile()")
            userDao.insert(userEntity)
        }
    }

    override suspend fun getUserEntityModel(
        userId: String,
        name: String,
        localName: String,
        avatar: String
    ): UserEntity {
        return UserEntity(userId, name, avatarUrl = avatar, localName = localName)
    }
}
