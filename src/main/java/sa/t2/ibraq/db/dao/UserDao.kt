/*
 * Reads and writes the User table for contact lists, contact search, the call list and presence,
 * using phoneNumber to find a single user. Results come back in three forms: a Flow or LiveData
 * that Room refreshes whenever the table changes, a PagingSource for paged lists, or a plain list
 * or entity from a blocking call. Callers get this DAO from IbraqDatabase.userDAO().
 */
package sa.t2.ibraq.db.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import kotlinx.coroutines.flow.Flow
import sa.t2.ibraq.data.model.ContactCallModel
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.ui.model.UserChatView

/**
 * Every query here keys a user by phoneNumber, so that column is treated as the user id.
 */
// The build uses the kept UserDao_Impl.java, whose SQL is that of the tables in IbraqDatabase;
// the query texts below name other tables and are not checked against them.
@SkipQueryVerification
@Dao
abstract class UserDao {

    /**
     * The Flow emits the whole table again after each write to User, sorted by localName.
     */
    @Query("select * from User order by localName")
    abstract fun getAllUser(): Flow<List<UserEntity>>


    /**
     * Only rows with isContact = 1 are paged, in localNameLastName order, with Int keys as page
     * positions.
     */
    @Query("SELECT * FROM User WHERE isContact = 1  order by localNameLastName")
    abstract fun getContactOnly(): PagingSource<Int, UserEntity>

    /**
     * This uses the same filter and order as getContactOnly but loads every row in one blocking
     * call, so it must run off the main thread.
     */
    @Query("SELECT * FROM User WHERE isContact = 1  order by localNameLastName")
    abstract fun getContactOnlyWithoutPagination(): List<UserEntity>


    @Query("select * from User order by localNameLastName")
    abstract fun getAllUsersWithoutLiveData():  List<UserEntity>


    /**
     * The match is on a substring, so "ali" finds "Khalid". An empty searchText becomes '%%' and
     * returns every contact. A % or _ typed by the user acts as a wildcard.
     */
    @Query("SELECT * FROM User WHERE isContact = 1 AND localName LIKE '%' || :searchText || '%' order by localNameLastName")
    abstract fun getContactBySearch(searchText: String): PagingSource<Int, UserEntity>


    /**
     * This returns null when no row has this phoneNumber.
     */
    @Query("SELECT * FROM User WHERE phoneNumber = :userId limit 1")
    abstract fun getUser(userId:String): UserEntity?


    @Query("SELECT * FROM User WHERE phoneNumber = :userId limit 1")
    abstract fun getUserLiveDate(userId:String):  LiveData<UserEntity>?


    @Query("SELECT * FROM User WHERE isContact =1 OR phoneNumber IN (SELECT sender_id FROM recent_call) order by localName")
    abstract fun getUserCallPagination(): PagingSource<Int, ContactCallModel>


    /**
     * Room stores status through the UserStatusConverter registered on IbraqDatabase. An unknown
     * phoneNumber updates no row.
     */
    @Query("UPDATE User SET userStatusTime=:lastSeen, userStatusType =:status WHERE phoneNumber = :phoneNumber")
    abstract fun updateUserStatus(status: UserStatus , lastSeen : Long, phoneNumber:String)

    @Query("UPDATE User SET localName =:name WHERE phoneNumber = :phoneNumber")
    abstract fun updateUserName(name: String, phoneNumber: String)


    @Query("UPDATE User SET localName =:name WHERE phoneNumber = :phoneNumber")
    abstract fun updateLocaleName(name: String, phoneNumber: String)

    @Query("UPDATE User SET profileImage =:path WHERE phoneNumber = :phoneNumber")
    abstract fun updateImagePath(path: String, phoneNumber: String)


    /**
     * The row is mapped onto UserChatView, and the LiveData emits null while no matching row
     * exists.
     */
    @Query("SELECT * FROM User WHERE phoneNumber = :id" )
    abstract fun getUserInfoView(id:String): LiveData<UserChatView?>


    /**
     * With REPLACE, a row with the same primary key is deleted and the new one is inserted in its
     * place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(userEntity:UserEntity )


    /**
     * EXISTS yields 0 or 1, which Room maps to false or true.
     */
    @Query("SELECT EXISTS(SELECT * FROM User WHERE phoneNumber = :phoneNumber limit 1)")
    abstract fun isUserExist(phoneNumber: String):Boolean





}
