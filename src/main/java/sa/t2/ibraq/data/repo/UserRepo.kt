/*
 * Keeps the local user table in step with the profile service and exposes that table to the UI.
 * Profile lookups first check the Room user table and only call the API on a miss. Fetched models
 * are converted to UserEntity, given the cached contact name for their number, and inserted. Every
 * request sends the access token and signed account id from PreferencesHelper. Read paths return
 * LiveData, PagingSource or plain lists straight from UserDao, while the rename and avatar methods
 * write to it for the current user or a given id.
 */
package sa.t2.ibraq.data.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import com.google.gson.JsonObject
import kotlinx.coroutines.coroutineScope
import retrofit2.Response
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.ContactCallModel
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.model.ListUserProfileModel
import sa.t2.ibraq.data.model.UserModel
import sa.t2.ibraq.db.dao.ContactsDAO
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.model.UserChatView

class UserRepo(val ibraqAPIService: IbraqAPIService) {
    /**
     * Both DAOs come from the database singleton once, when the repository is built.
     */
    private val userDB: UserDao = IbraqDatabase.getInstance().userDAO()
    private val contactDAO: ContactsDAO = IbraqDatabase.getInstance().contactDAO()
    val TAG = "UserRepo: "


    suspend fun isUserExist(phonNumber: String) : UserEntity? {
        return userDB.getUser(phonNumber)
    }

    suspend fun updateUserName(name: String) {
        userDB.updateUserName(name, PreferencesHelper.userID)
    }

    suspend fun updateUserLocalName(name: String, phoneNumber: String) {
        userDB.updateLocaleName(name, phoneNumber)
    }

    suspend fun updateImageView(imagePath: String) {
        userDB.updateImagePath(imagePath, PreferencesHelper.userID)
    }

    suspend fun insertAccount(userEntity: UserEntity) {

        AppLogger.log(TAG, "Add new User ${userEntity.id}")
        userDB.insert(userEntity)

    }

    /**
     * Returns the cached contact name for the number, or an empty string when none is cached.
     */
    suspend fun getLocaleName(phoneNumber: String) : String = coroutineScope{
        IbraqDatabase.getInstance().contactDAO().getContactCached(phoneNumber)?: ""
    }

    suspend fun addUserFomAPI(phonNumber: String) : UserEntity? {
        AppLogger.log(TAG, "addUserFomAPI()")
        // A cache hit returns the stored row without touching the network.
        var userEntity = isUserExist(phonNumber)
            if(userEntity != null) {
                AppLogger.log(TAG, "User profile exist")
                return userEntity
            }
            AppLogger.log(TAG, "Getting user profile from api")
            val userProfile = getUserProfile(phonNumber)
            if (userProfile.isSuccessful) {
                AppLogger.log(TAG, "success user profile from api")
                val userProfileModel = userProfile.body()
                if (userProfileModel != null && userProfileModel.isSuccess) {
                    val size = userProfileModel.list?.size ?: 0
                    if (size > 0) {
                        AppLogger.log(TAG, "Get local user name $userProfileModel")
                        // Only the first profile in the list is used; a missing number makes the
                        // contact lookup use an empty string.
                        val localName = contactDAO.getContactCached(userProfileModel.list?.get(0)?.number?: "") ?: ""
                        userEntity = userProfileModel.list?.get(0)?.toUserEntit() ?: UserEntity()
                        userEntity.localName = localName
                        AppLogger.log(TAG, "Insert profile user $userEntity")
                        userDB.insert(userEntity)
                    }
                }
            } else {
                AppLogger.log(TAG, "fail user profile from api")
            }
            // Still null when the request fails, the body reports no success or the list is empty,
            // so callers must handle a missing user.
            return userEntity
    }

    suspend fun addUsersFromAPI(contactModel: ContactModel) {
        // One request resolves every number in the model; a failure at request, body or list level
        // ends the method with nothing written.
        val userProfile = getUserProfile(contactModel)
        if (!userProfile.isSuccessful)return
        val userProfileModel = userProfile.body()
        if(userProfileModel == null || !userProfileModel.isSuccess) return
        val list = userProfileModel.list ?: return

        for (userModel: UserModel in list) {
            val localName = contactDAO.getContactCached(userModel.number ?: "") ?: ""
            var userEntity = userModel.toUserEntit()
            userEntity.localName = localName
            // تحديث كل مستخدم في الجدول
            val userCachedEntity = userDB.getUser(userModel.id ?: "")
            if (userCachedEntity != null) {
                // نقوم بتحديث بيانات المستخدم لو كان بيانات المستدم تغيرت بين جدول الكاش والحالي
                if (userCachedEntity.avatarUrl != userEntity.avatarUrl || userCachedEntity.name != userEntity.name ||
                    userCachedEntity.localName != userEntity.localName || userCachedEntity.statusMessage != userEntity.statusMessage ||
                    userCachedEntity.status != userEntity.status)
                    userDB.insert(userEntity)
            } else {
                // للمستخدم الغير موجود سابقا
                userDB.insert(userEntity)
            }
        }
    }


    suspend fun getUserProfile(phonNumber: String) : Response<ListUserProfileModel> {
        var contactModel = ContactModel()
        // If the model's list is null the number is not added, and the request goes out with no
        // numbers.
        contactModel.list?.add(phonNumber)
        // A signed account id equal to "2222" is sent as null; any other value is sent unchanged.
        contactModel.AccountId = PreferencesHelper.getAccountIdSigned().let {
            if (it == "2222")  null else it
        }

        return ibraqAPIService.getUserProfile(PreferencesHelper.accessToken, contactModel)
    }


    suspend fun getUserProfile(contactModel: ContactModel) : Response<ListUserProfileModel>{
        // Overwrites whatever AccountId the caller set, using the same "2222" rule as the
        // single-number overload.
        contactModel.AccountId = PreferencesHelper.getAccountIdSigned().let {
            if (it == "2222")  null else it
        }

        return ibraqAPIService.getUserProfile(PreferencesHelper.accessToken, contactModel)
    }


    @Suppress("UNCHECKED_CAST")
    fun getUserChatView(phonNumber: String) : LiveData<UserChatView> {
        // Unchecked cast of the DAO result; a type mismatch would only surface when observers read
        // the value.
        return userDB.getUserInfoView(phonNumber) as LiveData<UserChatView>
    }

    /**
     * A getter, so each access builds a new PagingSource, since Paging cannot reuse one after it
     * has been invalidated.
     */
    val allContact: PagingSource<Int, UserEntity> get() = userDB.getContactOnly()

    fun getContactBySearch(searchText: String) : PagingSource<Int, UserEntity> {
        // Wraps the text in % wildcards for a LIKE pattern, so "ali" becomes "%ali%" and matches
        // anywhere in the field.
        return userDB.getContactBySearch("%${searchText}%")

    }

    fun getContactOnlyWithoutPagination() : List<UserEntity> {
        return userDB.getContactOnlyWithoutPagination()
    }

    val userPagination: PagingSource<Int, ContactCallModel> get() = userDB.getUserCallPagination()

    val allUserFromDBWithoutLiveData: List<UserEntity>
        get() = userDB.getAllUsersWithoutLiveData()

    fun getUserFromDB(userId: String) : UserEntity? {
        return userDB.getUser(userId)
    }

    fun getUserLiveData(phoneNumber: String) : LiveData<UserEntity> {
        // Throws NullPointerException if the DAO returns null instead of a LiveData.
        return userDB.getUserLiveDate(phoneNumber)!!
    }

    /**
     * Runs two separate updates; if the second fails, the new name stays without the new avatar.
     */
    fun updateUserProfile(id: String, username: String, avatarUrl: String)
    {
        userDB.updateUserName(username, id)
        userDB.updateImagePath(avatarUrl, id)
    }

    suspend fun getUserAccount(userId: String) : Response<List<Account>> {
        val jsonObject = JsonObject()
        // The request body is a JSON object with the single field userId, e.g. {"userId":"42"}.
        jsonObject.addProperty("userId", userId)
        return ibraqAPIService.getUserAccount(PreferencesHelper.accessToken, jsonObject)
    }
}
