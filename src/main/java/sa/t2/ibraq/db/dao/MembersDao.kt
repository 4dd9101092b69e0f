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
     * The inner join drops members whose phone has no row in contacts, so this can return fewer
     * rows than getMembersCount.
     */
    @Query(
        "select c.name, c.phone ,c.photo_thumbnail_uri , " +
            "mb.* from members mb inner join contacts c on c.phone =mb.phone " +
            "where mb.roomId = :roomId order by name asc"
    )
    abstract fun getAllMemebers(roomId: String): List<MembersView>


    @Query(
        "select c.name, c.phone ,c.photo_thumbnail_uri , " +
            "mb.* from members mb inner join contacts c on c.phone =mb.phone " +
            "where mb.roomId = :roomId order by name asc"
    )
    /**
     * Same query as getAllMemebers, re-run and re-emitted when the observed tables change.
     */
    abstract fun getAllMemebersLiveData(roomId: String): LiveData<List<MembersView>>

    @Query("select phone from members where roomId = :roomId")
    abstract fun getMemebersWithPhoneNumbers(roomId: String): List<String>



    /**
     * Returns 0 for a room with no members.
     */
    @Query("select count(1) from members where roomId = :roomId")
    abstract fun getMembersCount(roomId: String): Int

    /**
     * An existing member row with the same key is kept, and the new one is dropped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertMember(memberEntity: MembersEntity)

    @Query(
        "delete from members where roomId = :roomId " +
            "and phone = :memberID"
    )
    abstract suspend fun deleteRoomMember(
        roomId: String,
        memberID: String
    )

    /**
     * Removes every member of the room in one statement.
     */
    @Query("delete from members where roomId = :roomId")
    abstract suspend fun deleteRoomMember(roomId: String)

    @Query("Select * from members where roomId = :roomId and phone=:userId")
    abstract fun getMember(roomId: String, userId: String): MembersEntity

    @Query("Select role from members where roomId = :roomId and phone=:userId")
    abstract suspend fun getMemberRole(roomId: String, userId: String): MembersType

    @Query("Update members set role = :level where roomId = :roomId and phone=:userId")
    abstract fun updateMemberPowerLevel(roomId: String, userId: String, level: Int)

    /**
     * Room reads the first column, count(1), as the Boolean: true when at least one matching row
     * exists, false for 0.
     */
    @Query(
        "select count(1),phone  from members " +
            "where roomId = :roomId and phone=:userId"
    )
    abstract fun isMemberExist(roomId: String, userId: String): Boolean

}
