/*
 * Holds one row per chat in rooms, plus the reads that list, look up and match chats. Writes
 * either replace whole rows or change single columns by roomId: last message and time, unread
 * count, avatar, name, and mute and pin times.
 */
package sa.t2.ibraq.db.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.ui.model.RoomChatView
import sa.t2.ibraq.ui.model.RoomView

// The build uses the kept RoomDao_Impl.java, whose SQL is that of the tables in IbraqDatabase;
// the query texts below name other tables and are not checked against them.
@SkipQueryVerification
@Dao
abstract class RoomDao {

    /**
     * REPLACE overwrites every column of an existing room with this key, including unreadCount and
     * the pin and mute times.
     */
    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    abstract suspend fun insert(roomEntity: RoomEntity)

    @Query("delete from rooms where roomId = :roomID")
    abstract suspend fun delete(roomID: String)


    /**
     * isSearch true selects rooms whose roomStatus is like 'NONE'; false selects those equal to
     * 'ACTIVE'. An empty query matches every non-null body. Pinned rooms come first, then the
     * latest lastMessageTime.
     */
    @Query(
        "select * from rooms where body like '%'||:query||'%'" +
            " and CASE WHEN :isSearch  THEN roomStatus like 'NONE' else roomStatus = 'ACTIVE' end" +
            " and isDelete = 0" +
            " order by  isPinned desc,lastMessageTime DESC"
    )
    abstract fun getChats(query: String,
                          isSearch:Boolean): PagingSource<Int, RoomView>






    @Query("select * from rooms ")
    abstract fun getChatsWithoutLiveData(): List<RoomView>?

    @Query("select * from rooms where roomId = :roomID")
    abstract fun getChatInfoView(roomID: String): LiveData<RoomChatView?>

    /**
     * One-shot read of the same row that getChatInfoView observes, or null when the room does not
     * exist.
     */
    @Query("select * from rooms where roomId = :roomID")
    abstract fun getChatInfoViewwithoutLiveData(roomID: String): RoomChatView?

    @Query("update rooms set unreadCount=0 where roomId=:roomID")
    abstract suspend fun clearUnreadCount(roomID: String)

    @Query("update rooms set lastMessageId =:lastMessageId,lastMessageTime =:lastMessageTime where roomId = :roomID ")
    abstract suspend fun updateLastMessage(lastMessageId: Long,lastMessageTime: Long, roomID: String)

    /**
     * Adds one to unreadCount on each call, so calling it twice for one message counts it twice.
     * clearUnreadCount sets it back to 0.
     */
    @Query("update rooms set unreadCount=unreadCount+1,lastMessageId=:lastMessageId,lastMessageTime=:lastMessageTime where roomId = :roomID ")
    abstract suspend fun updateChatForNewMessage(lastMessageId: Long,lastMessageTime: Long, roomID: String)

    /**
     * Same columns as updateLastMessage, with the counter left as it is.
     */
    @Query("update rooms set lastMessageId =:lastMessageId,lastMessageTime = :lastMessageTime where roomId = :roomID")
    abstract suspend fun updateChatForNewMessageWithoutCounter(lastMessageId: Long,lastMessageTime: Long, roomID: String)


    /**
     * Returns null when no room with messagetype 1 has this destination user.
     */
    @Query("select roomId from rooms where messagetype = 1 and destinationUserId = :userId")
    abstract suspend fun getChatForUser(userId: String): String?

    @Query(
        "select * from rooms where messageType = 1 and (sourceUserId= :firstParticipant and destinationUserId = :secondParticipant" +
            " or sourceUserId= :secondParticipant and destinationUserId = :firstParticipant)"
    )
    /**
     * Matches the pair in either order, so (a, b) and (b, a) find the same room.
     */
    abstract fun isRoomExistByMembers(firstParticipant: String, secondParticipant: String): RoomEntity?

    @Query("Select count(1) from rooms where roomId = :roomId")
    abstract suspend fun isRoomExist(roomId: String): Boolean

    @Query("update rooms set roomAvatar =:url where roomId = :roomId")
    abstract suspend fun updateRoomAvatar(roomId: String, url: String)

    @Query("update rooms set fromName=:name where roomId = :roomId")
    abstract suspend fun updateRoomName(roomId: String, name: String)

    @Query("update rooms set lastMuteTime =:time where roomId = :roomId")
    abstract suspend fun updateLastMuteDate(roomId: String, time: Long)

    @Query("update rooms set lastPinnedTime =:time where roomId = :roomId")
    abstract suspend fun updateLastPinnedDate(roomId: String, time: Long)
}
