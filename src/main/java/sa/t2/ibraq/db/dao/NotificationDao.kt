/*
 * Stores notification rows and builds NotificationView lists by joining them with the message,
 * room and user they point to.
 */
package sa.t2.ibraq.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sa.t2.ibraq.data.model.NotificationView
import sa.t2.ibraq.db.model.NotificaitonEntity

@Dao
abstract class NotificationDao {


    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    /**
     * REPLACE overwrites a notification with the same key.
     */
    abstract fun insert(notificationEntity: NotificaitonEntity)

    /**
     * Left joins keep a notification whose message, room or user row is missing, with NULL in
     * those columns. userName falls back to the user id when localName is empty, and the list is
     * oldest first by createdDate.
     */
    @Query(
        "select notifications.id, RoomMessage.eventId as messageId, notifications.roomId, " +
            "RoomEntity.name as roomName, RoomMessage.body as msgBody, RoomMessage.createdDate as msgTime, " +
            "RoomMessage.type, RoomEntity.type as roomType, UserEntity.avatarUrl as userImage, " +
            "UserEntity.thumbnailUrl as userImageThumb, " +
            "CASE WHEN UserEntity.localName IS \"\" THEN UserEntity.id ELSE UserEntity.localName END AS userName, " +
            "CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\" THEN \"  ~\"|| UserEntity.name ELSE \"\" END AS nickName " +
            "from notifications left join RoomMessage on RoomMessage.eventId = notifications.msgId " +
            "left join RoomEntity on RoomEntity.id = notifications.roomId " +
            "left join UserEntity on UserEntity.id = notifications.userId order by notifications.createdDate"
    )
    abstract fun getAllNotification(): List<NotificationView>

    @Query("delete from notifications where id= :notificationId")
    abstract fun removeNotification(notificationId: String)

    /**
     * Removes every notification of one room.
     */
    @Query("delete from notifications where roomId= :roomId")
    abstract fun removeAllRoomNotification(roomId: String)
}
