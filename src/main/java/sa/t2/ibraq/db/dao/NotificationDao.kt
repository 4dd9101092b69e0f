package sa.t2.ibraq.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sa.t2.ibraq.data.model.NotificationView
import sa.t2.ibraq.db.model.NotificaitonEntity

@Dao
abstract class NotificationDao {


    /**
     * REPLACE overwrites a notification with the same key.
     */
    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    abstract fun insert(notificationEntity: NotificaitonEntity)

    @Query("select * from notifications")
    abstract fun getAllNotification(): List<NotificationView>

    @Query("delete from notifications where id= :notificationId")
    abstract fun removeNotification(notificationId: String)

    /**
     * Deletes every notification of the room at once.
     */
    @Query("delete from notifications where roomId= :roomId")
    abstract fun removeAllRoomNotification(roomId: String)
}
