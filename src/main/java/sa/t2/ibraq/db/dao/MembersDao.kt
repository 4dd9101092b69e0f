/*
 * Keeps room membership rows and joins them with users to build display views. Writes are inserts
 * that keep an existing row, role updates, and deletes of one member or of all members. Reads
 * return views, user ids, a count, a role or an existence flag.
 */
package sa.t2.ibraq.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.model.MembersEntity

@Dao
abstract class MembersDao {


    /**
     * The inner join drops members whose user has no row in UserEntity, so this can return fewer
     * rows than getMembersCount.
     */
    @Query(
        "select c.id, c.avatarUrl, c.name, c.localName, " +
            "CASE WHEN c.localName IS \"\" THEN c.id ELSE c.localName END AS senderName, " +
            "CASE WHEN c.localName IS \"\" and c.name!=\"\" THEN \"  ~\"|| c.name ELSE \"\" END AS senderNickname, " +
            "mb.role from RoomMember mb inner join UserEntity c on c.id =mb.userId " +
            "where mb.roomId = :roomId order by name asc"
    )
    /**
     * senderName is the user id when localName is empty, otherwise localName. senderNickname is '
     * ~' plus name only when localName is empty and name is not. For localName '' and name 'N',
     * this gives senderName = id and senderNickname = '  ~N'.
     */
    abstract fun getAllMemebers(roomId: String): List<MembersView>


    @Query(
        "select c.id, c.avatarUrl, c.name, c.localName, " +
            "CASE WHEN c.localName IS \"\" THEN c.id ELSE c.localName END AS senderName, " +
            "CASE WHEN c.localName IS \"\" and c.name!=\"\" THEN \"  ~\"|| c.name ELSE \"\" END AS senderNickname, " +
            "mb.role from RoomMember mb inner join UserEntity c on c.id =mb.userId " +
            "where mb.roomId = :roomId order by name asc"
    )
    /**
     * Same select as getAllMemebers, but Room re-runs it whenever the tables it reads change.
     */
    abstract fun getAllMemebersLiveData(roomId: String): LiveData<List<MembersView>>

    @Query("select userId from RoomMember where roomId = :roomId")
    abstract fun getMemebersWithPhoneNumbers(roomId: String): List<String>



    @Query("select count(1) from RoomMember where roomId = :roomId")
    abstract fun getMembersCount(roomId: String): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertMember(memberEntity: MembersEntity)

    @Query(
        "delete from RoomMember where roomId = :roomId " +
            "and userId = :memberID"
    )
    abstract suspend fun deleteRoomMember(
        roomId: String,
        memberID: String
    )

    /**
     * Removes every member of the room, unlike the overload that also filters on userId.
     */
    @Query("delete from RoomMember where roomId = :roomId")
    abstract suspend fun deleteRoomMember(roomId: String)

    @Query("Select * from RoomMember where roomId = :roomId and userId=:userId")
    abstract fun getMember(roomId: String, userId: String): MembersEntity

    @Query("Select role from RoomMember where roomId = :roomId and userId=:userId")
    abstract suspend fun getMemberRole(roomId: String, userId: String): MembersType

    @Query("Update RoomMember set role = :level where roomId = :roomId and userId=:userId")
    abstract fun updateMemberPowerLevel(roomId: String, userId: String, level: MembersType)

    @Query(
        "select count(1),userId  from RoomMember " +
            "where roomId = :roomId and userId=:userId"
    )
    /**
     * count(1) always yields one row. Room reads its first column as the Boolean, so a count of 0
     * gives false and any positive count gives true.
     */
    abstract fun isMemberExist(roomId: String, userId: String): Boolean

}
