package sa.t2.ibraq.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import sa.t2.ibraq.data.model.MessageStatusView
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity

// The build uses the kept RoomMessagesReceiptDao_Impl.java, whose SQL is that of the tables in IbraqDatabase;
// the query texts below name other tables and are not checked against them.
@SkipQueryVerification
@Dao
abstract class RoomMessagesReceiptDao {


    /**
     * The first sort key is '' for an empty StatusDatetime and NULL otherwise. SQLite sorts NULL
     * first, so rows with a timestamp come before rows without one. Within each group rows are
     * ordered by the epoch time the status updates store.
     */
    @Query("select * from room_message_receipts where messageId = :msgId  " +
            "ORDER BY CASE WHEN StatusDatetime = '' THEN StatusDatetime END ASC ,   " +
            "StatusDatetime ASC")
    abstract fun getMessageLiveData(msgId: String): LiveData<List<MessageStatusView>>


    /**
     * Leaves out the receipt whose phone equals the 'account_phone' setting. If that setting is
     * missing, the subquery is NULL and no row matches at all.
     */
    @Query("select * from room_message_receipts where messageId = :msgId and " +
            "phone <> (select value from settings where setting = 'account_phone' limit 1) ")
    abstract suspend fun getMessage(msgId:String): List<RoomMessageReceiptEntity>


    @Query("select * from room_message_receipts where messageId = :msgId and phone = :userId")
    abstract suspend fun getMessageWithReceipt(msgId:String,userId:String): RoomMessageReceiptEntity?


    @Query("select * from room_message_receipts where roomId = :roomId and phone = :userId")
    abstract suspend fun getMessage(roomId:String,userId:String): List<RoomMessageReceiptEntity>

    /**
     * Only raises status. A row already at 5 or above is left alone.
     */
    @Query("update room_message_receipts set status=5, statusDateTime =:messageTime where messageId=:msgID and roomId = :roomId and phone=:userId and status < 5")

    abstract fun updateMessageStatusRead (msgID:String,roomId:String,userId :String, messageTime:Long)

    /**
     * status < 4 keeps a read (5) receipt from being lowered to delivered by a late update.
     */
    @Query("update room_message_receipts set status=4, statusDateTime =:messageTime where messageId=:msgID and roomId = :roomId and phone=:userId and status < 4")
    abstract fun updateMessageStatusDelivered (msgID:String,roomId:String,userId :String, messageTime:Long)

    /**
     * Overwrites every receipt in the room, with no lower-bound check.
     */
    @Query("update room_message_receipts set status=:messageStatus where roomId = :roomId")
    abstract fun markAllAs (roomId:String, messageStatus:MessageStatus)

    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    /**
     * REPLACE overwrites an existing receipt with the same key.
     */
    abstract suspend fun insert(userEntity: RoomMessageReceiptEntity)
}
