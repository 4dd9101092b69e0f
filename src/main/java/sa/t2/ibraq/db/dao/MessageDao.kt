/*
 * Gives the app its access to chat messages: inserts; status, media, body and star updates; soft
 * and hard deletes; and the reads behind chat, reply, search, starred and unread views. Rows are
 * found either by the local Id that insert returns or by messageId, the event id set through
 * updateMessageStatusWithEventID, and each WHERE clause shows which key it expects. The view
 * queries add file_view media columns through a left join and fill reply_* columns from the
 * replied message. Paged and observable reads come back as PagingSource, LiveData or Flow, which
 * Room refreshes after writes to the tables they read.
 */
package sa.t2.ibraq.db.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import sa.t2.ibraq.db.converter.RowCountNumber
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageSearchResult
import sa.t2.ibraq.ui.model.MediaMessageView
import sa.t2.ibraq.ui.model.MessageChatView

/**
 * Several selects here share one column list with correlated reply lookups. A change to that list
 * usually has to be made in each copy, or the mapped views will differ between screens.
 */
// The build uses the kept MessageDao_Impl.java, whose SQL is that of the tables in IbraqDatabase;
// the query texts below name other tables and are not checked against them.
@SkipQueryVerification
@Dao
abstract class MessageDao {

    /**
     * With no GROUP BY the aggregate always yields exactly one row, so the list has one element.
     * For a room with no messages, cnt is 0 and both max columns are NULL.
     */
    @Query("select count(messages.id) as cnt, max(messages.id) as id, max(messages.createdDate) as createdDate from messages where roomId = :roomId")
    abstract fun getRowNumber(
        roomId: String,

        ): List<RowCountNumber>

    /**
     * Clears rows of every room, not just one chat, whose status column holds the text SENDING or
     * UNSENT.
     */
    @Query("delete from messages where status = 'SENDING' or status = 'UNSENT'")
    abstract fun clearSendingMessages()

    /**
     * With IGNORE, a row whose key already exists is not written and Room returns -1. Otherwise
     * the result is the new row id, which the Id-based update methods take.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(roomEntity: MessageEntity): Long

    /**
     * Sets the remote media URL and thumbnail of the row with this local Id. No row changes when
     * the Id is unknown.
     */
    @Query("update messages set mediaUrl =:url, thumbnail =:thumbUrl where id= :msgId")
    abstract fun updateMessageMedia(msgId: Long, url: String, thumbUrl: String)

    /**
     * Writes LocalPath but also the same thumbnail column as updateMessageMedia, so whichever of
     * the two runs last decides the thumbnail.
     */
    @Query("update messages set LocalPath = :url, thumbnail =:thumbUrl where id= :msgId")
    abstract fun updateMessageMediaLocal(msgId: Long, url: String, thumbUrl: String)


    /**
     * Sets the event id and the status in one statement. After this, the methods keyed by
     * messageId can find the row.
     */
    @Query("Update messages set MessageID=:eventId, status=:status where Id =:msgId")
    abstract fun updateMessageStatusWithEventID(msgId: Long, status: MessageStatus, eventId: String)

    /**
     * Keyed by the local Id, not by messageId; only mediaStatus changes.
     */
    @Query("Update messages set mediaStatus=:mediaStatus where Id =:msgId")
    abstract fun updateMediaStatus(msgId: Long, mediaStatus: MediaStatus)


    /**
     * Adds a row to redirect_message_logs. No messages row is read or changed.
     */
    @Query(
        "insert into redirect_message_logs (eventId,type,sender,status) " +
            "values (:eventId,:type,:sender,:status)"
    )
    abstract fun redirectMessage(
        eventId: String,
        type: MessageType,
        sender: String,
        status: MessageStatus
    )


    /**
     * Keyed by messageId. Every row carrying that event id is updated, and none is when the event
     * id has not been stored yet.
     */
    @Query(
        "update messages set status =:status " +
            "where messageId=:eventId "
    )
    abstract fun updateMessageStatusByEventID(
        status: MessageStatus,
        eventId: String,
    )



    /**
     * Keyed by the local Id; the overloads below take an event id instead.
     */
    @Query("update messages set status=:status where id=:msgId")
    abstract fun updateMessageStatus(msgId: Long, status: MessageStatus)

   /**
    * Writes the Int exactly as given, matching rows by event id.
    */
   @Query("update messages set status=:status where messageId=:msgId")
   abstract fun updateMessageStatusByevent(msgId: String, status: Int)


    /**
     * Typed overload of the raw Int version above; both match rows by messageId.
     */
    @Query("update messages set status=:status where messageId=:msgId")
    abstract fun updateMessageStatus(msgId: String, status: MessageStatus)


    /**
     * Only rows in this room created by userId whose status is currently 1 are changed. Rows at
     * any other status are left alone, so repeating the call changes nothing.
     */
    @Query(
        "update messages set status=:messageStatus " +
            "where roomId=:roomId and createdUser=:userId and status= 1"
    )
    abstract fun updateMessageStatusByRoomId(roomId: String, userId: String, messageStatus: Int)

    /**
     * Keyed by local Id; getStarredMessages filters on this flag.
     */
    @Query("update messages set isStarred=:isStared where id=:messageId")
    abstract fun setStarMessage(messageId: Long, isStared: Boolean)

    /**
     * Overwrites the body of one row by local Id. The chat views and getNextSearchResultId read
     * this column.
     */
    @Query("update messages set body=:body where id=:msgId")
    abstract fun setMessageBody(msgId: Int, body: String)


    /**
     * The single number is compared with both the local Id and messageId. If it matches one row's
     * Id and another row's messageId, Room returns only the first row found.
     */
    @Query("select * from messages where id = :messageID or messageId =:messageID ")
    abstract fun getMessage(messageID: Long): MessageEntity?


    @Query("select * from messages where messageId = :messageID")
    abstract fun getMessage(messageID: String): MessageEntity?

    @Query("SELECT messages.* From messages  where messages.messageType = :messageType")
    abstract suspend fun getMessagesByType(messageType: MessageType): List<MessageEntity>


    /**
     * Looks up by messageId, the event id, even though the parameter is a Long.
     */
    @Query("select status from messages where messageId = :messageID")
    abstract fun getMessageStatus(messageID: Long): MessageStatus


    /**
     * Returns the row, or null when no row has this event id, so existence means a non-null
     * result.
     */
    @Query("select * from messages where messageId = :messageID")
    abstract fun isMessageExist(messageID: String): MessageEntity?

    @Query("select id from messages where messageId = :messageID")
    abstract fun getSingleMessage(messageID: String): Int

    /**
     * Shared column list. Every reply_* column is computed only when reply_messageId is not null,
     * and is NULL otherwise. reply_message_type, reply_audio, reply_thumbnail and reply_body come
     * from the message whose messageId equals reply_messageId. reply_user_id and
     * reply_senior_user_id hold the name found for reply_user_id in contacts or senior_contacts.
     * is_reply is 1 only when the replied message is in the same room, so a reply to another
     * room's message gets NULL. When a subquery finds several rows, SQLite uses the first.
     */
    @Query(
        "select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where contacts.phone = messages.reply_user_id) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id where isDelete = 0 and RoomId = :chatId" +
            " order by messages.Id desc "
    )
    /**
     * Newest first by Id. The left join keeps messages that have no file_view row, with NULL media
     * columns, and rows flagged by removeMessageGroup are left out.
     */
    abstract fun getMessagesForChat(chatId: String): PagingSource<Int, MessageChatView>


    @Query(
        "select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where contacts.phone = messages.reply_user_id) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id where isDelete = 0 and RoomId = :roomId" +
            " order by messages.Id desc"
    )
    /**
     * Same select as getMessagesForChat, but it returns a single MessageEntity, or null when the
     * room has none. Room keeps the first row, the newest by Id, and columns with no matching field
     * are not mapped.
     */
    abstract fun getLatestMessageForChat(roomId: String): MessageEntity?

    @Query(
        "select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where contacts.phone = messages.reply_user_id) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id where isDelete = 0 and RoomId = :roomId" +
            " order by messages.Id desc"
    )
    /**
     * Runs the same SQL as getLatestMessageForChat, so both return the same row for a room.
     */
    abstract fun getLatestMessageForChat2(roomId: String): MessageEntity?


    @Query("select * from messages where messageId = :messageEventId")
    abstract fun getReplyMessage(messageEventId: String): MessageChatView?


    @Query("select * from messages  where roomId = :roomId and messageId = :msgId")
    abstract fun getOriginalMessageReply(roomId: String, msgId: String): MessageChatView


    /**
     * Returns the highest matching Id below offset among TEXT rows, or 0 when none match. For
     * example, matches at Ids 3, 8 and 12 with offset 10 give 8.
     */
    @Query("select ifnull(max(Id), 0) as id from messages where roomId = :roomId and body like '%'||:queryFilter||'%' and Id < :offset and messageType = 'TEXT'")
    abstract fun getNextSearchResultId(roomId: String, queryFilter: String, offset: Int): MessageSearchResult


    /**
     * Gives the local Id of the row with this event id, the highest one if several share it, or 0
     * when none does.
     */
    @Query("select ifnull(max(Id), 0) as count from messages where messageId = :eventId")
    abstract fun getReplyPosition(eventId: String): Int


    /**
     * Emits the newest row's messageID, or null when the room has no messages. It emits again
     * after any write to messages, even when that value has not changed.
     */
    @Query("select messageID from messages where roomId = :chatId order by Id desc limit 1")
    abstract fun onNewMessage(chatId: String): Flow<String?>



    /**
     * Excludes messageType 4 and 18 and keeps only status 3 rows in the room sent by other users.
     * There is one list entry per matching row, so the list size is the count.
     */
    @Query("select status ,messageID from messages where messageType not in (4,18) and createdUser <> :createdBy and roomId=:roomId and status=3")
    abstract fun countUnRead(roomId: String, createdBy: String): Flow<List<String?>>

    /**
     * One-time suspend read with the same filter as countUnRead.
     */
    @Query("select status ,messageID from messages where messageType not in (4,18) and createdUser <> :createdBy and roomId=:roomId and status=3 ")
    abstract suspend fun getMessageUnRead(roomId: String, createdBy: String): List<String>

    /**
     * msgID is compared with both the local id and messageId within the room. The LiveData holds
     * the first row the query returns and updates when the read tables change.
     */
    @Transaction
    @Query("select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where contacts.phone = messages.reply_user_id) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id where (Messages.id= :msgID or messageId=:msgID) and RoomId = :roomId ")
    abstract fun getMessagesSingle(roomId: String, msgID: Int): LiveData<MessageChatView>

    /**
     * Has no isDelete filter, so a starred message hidden by removeMessageGroup still shows here.
     * Results are newest first.
     */
    @Transaction
    @Query("select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where contacts.phone = messages.reply_user_id) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id" +
            " where isStarred ='1' and roomId = :chatId" +
            " order by messages.id DESC")
    abstract fun getStarredMessages(chatId: String): PagingSource<Int, MessageChatView>

    /**
     * Oldest first, and only rows whose replyMessageId column is NULL. getMessagesForChat, by
     * contrast, is newest first and has no such filter.
     */
    @Transaction
    @Query("select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where contacts.phone = messages.reply_user_id) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id " +
            " where isDelete = 0 and RoomId = :chatId and replyMessageId IS NULL" +
            " order by messages.id ASC")
    abstract fun getMessagesForChat2(chatId: String): PagingSource<Int, MessageChatView>



    /**
     * This copy's contacts lookup also filters on mmessages.reply_user_id. The outer row itself
     * meets that condition, so the lookup finds a name for the same contacts as the other copies.
     */
    @Query( "select messages.*,mview.latitude,mview.longitude," +
            " mview.thumbnail,mview.audioUrl,mview.phone,mview.location_name,mview.location_address,mview.location_vicinity,mview.contact_number,mview.contact_email,mview.length,mview.mediaStatus  ," +
            " (case when (messages.reply_messageId is not null) then( select messageType from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_message_type," +
            " (case when (messages.reply_messageId is not null) then( select audioUrl from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_audio," +
            " (case when (messages.reply_messageId is not null) then( select thumbnail from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_thumbnail," +
            " (case when (messages.reply_messageId is not null) then( select body from messages as ctmessages where ctmessages.messageId = messages.reply_messageId) end) as reply_body," +
            " (case when (messages.reply_messageId is not null) then( select name from  contacts  inner join messages as mmessages on contacts.phone =  messages.reply_user_id where mmessages.reply_user_id = contacts.phone) end) as reply_user_id," +
            " (case when (messages.reply_messageId is not null) then( select name from senior_contacts  inner join messages as imessages on seniorPhone =  messages.reply_user_id where senior_contacts.seniorPhone = messages.reply_user_id ) end) as reply_senior_user_id," +
            " (case when (messages.reply_messageId is not null) then( select 1 from messages as trmessages where trmessages.messageId = messages.reply_messageId and trmessages.roomId =messages.roomId) end) as is_reply" +
            " from messages " +
            " left join file_view mview on mview.Id = messages.Id where isDelete = 0 and RoomId = :chatId" +
            " order by messages.Id ASC")
    /**
     * Every non-deleted message of the chat, oldest first, loaded in one list.
     */
    abstract fun getAllMessagesForChat(chatId:String ): List<MessageChatView>


    /**
     * Deletes the row outright, unlike removeMessageGroup, which only sets isDelete.
     */
    @Query("delete from messages where id = :msgId")
    abstract suspend fun removeMessage(msgId: Long)

    /**
     * Soft delete: isDelete = 1 hides the row from the chat reads that filter on isDelete = 0, but
     * getStarredMessages still returns it.
     */
    @Query("update messages set isDelete = 1 where id = :msgId")
    abstract fun removeMessageGroup(msgId: Long)



    /**
     * Call and conference-invite messages of the room in Id order, observed as LiveData and
     * skipping rows with isDelete set.
     */
    @Query("select * from messages left join file_view on file_view.mediaSize = messages.mediaSize where (messageType = 'CALL_MESSAGE' or messageType='CALL_CONFERENCE_INVITE') and isDelete = 0 and roomId = :roomId order by messages.Id")
    abstract fun getMediaMessage(roomId: String): LiveData<List<MediaMessageView>>

    /**
     * Updates file_view by messageId. The LocalPath column of messages, which
     * updateMessageMediaLocal writes, is not touched.
     */
    @Query("update file_view set localPath = :url where messageId = :msgId")
    abstract fun addLocalPath(msgId: Int, url: String)


}
