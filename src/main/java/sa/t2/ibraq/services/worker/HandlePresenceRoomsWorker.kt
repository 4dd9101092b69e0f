/*
 * Applies one presence update, passed as JSON in the input data, to the local user table. It reads
 * a UserEntity from the "messageObject" key. For a user already stored, it updates only status and
 * last seen. For an unknown user, it fetches the profile and inserts the enriched entity. It
 * returns retry when that fetch yields null, failure on any exception, and success otherwise.
 */
package sa.t2.ibraq.services.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.gson.Gson

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.UserProfileModel
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.UserEntity

class HandlePresenceRoomsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        /**
         * The setter is private, so only this class can change the input key.
         */
        var PRESENCE_OBJECT = "messageObject"
            private set
    }

    /**
     * This is assigned at the start of doWork; reading it earlier throws.
     */
    private lateinit var userEntity: UserEntity
    private val userDAO = IbraqDatabase.getInstance().userDAO()
    private var userRepo: UserRepo = UserRepo(NetworkService.makeIbraqService())
    override suspend fun doWork(): ListenableWorker.Result {
        try {
            val gson = Gson()
            userEntity =
                gson.fromJson(
                    inputData.getString(PRESENCE_OBJECT),
                    UserEntity::class.java
                )
            // A non-null result is treated as the user already being stored.
            var isExist = userRepo.isUserExist(userEntity.id)
            if (isExist != null) {
                // In this path the parsed entity's other fields are ignored; only status and
                // lastSeen reach the row for that id.
                userDAO.updateUserStatus(
                    userEntity.status,
                    userEntity.lastSeen,
                    userEntity.id
                )
            } else {
                // For an unknown user the profile is fetched, its name and image URLs are copied
                // onto the parsed entity, and that entity is stored.
                val apiUser = userRepo.addUserFomAPI(userEntity.id)
                if (apiUser != null) {
                    userEntity.avatarUrl = apiUser.avatarUrl
                    userEntity.name = apiUser.name
                    userEntity.thumbnailUrl = apiUser.thumbnailUrl
                    userEntity.iconUrl = apiUser.iconUrl
                    userEntity.localName = apiUser.localName
                    userDAO.insert(userEntity)
                } else {
                    // A failed lookup returns retry, so the update is attempted again later.
                    return ListenableWorker.Result.retry()
                }
            }
            return ListenableWorker.Result.success()
        } catch (error: Exception) {
            // Errors such as malformed input JSON end in failure, which WorkManager does not
            // retry, unlike the null-profile case above.
            return ListenableWorker.Result.failure()
        }
    }

    private fun updateUserEntity(
        userProfileModel: UserProfileModel,
        userEntity: UserEntity
    ) {
    }
}
