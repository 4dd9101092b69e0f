/*
 * Implements the RoomDao contract for chat rooms kept in the RoomEntity table, joining
 * RoomMessage, UserEntity and RoomMember where a query needs them. Writes go through one insertion
 * adapter and a set of reusable prepared UPDATE/DELETE statements built in the constructor. Each
 * write binds its arguments, runs inside a database transaction and hands the statement back for
 * reuse. Reads come in four shapes: a paged source for the chat list, a LiveData that re-queries
 * when its tables change, suspending lookups run through coroutines, and plain blocking calls.
 * Enum-typed columns pass through the converter objects held as fields.
 */
package sa.t2.ibraq.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import sa.t2.ibraq.db.converter.MessageStatusConverter;
import sa.t2.ibraq.db.converter.MessageTypeConverter;
import sa.t2.ibraq.db.converter.RoomStatusConverter;
import sa.t2.ibraq.db.converter.RoomTypeConverter;
import sa.t2.ibraq.db.enum_.MessageStatus;
import sa.t2.ibraq.db.enum_.MessageType;
import sa.t2.ibraq.db.enum_.RoomStatus;
import sa.t2.ibraq.db.enum_.RoomType;
import sa.t2.ibraq.db.model.RoomEntity;
import sa.t2.ibraq.ui.model.RoomChatView;
import sa.t2.ibraq.ui.model.RoomView;

/**
 * Concrete DAO bound to one RoomDatabase. Its converters, adapter and shared statements are
 * created per instance, so each DAO instance keeps its own cached statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDao_Impl extends RoomDao {
  // Database handle used for transactions, cursor queries and the invalidation tracker that drives
  // the LiveData and paging refreshes.
  private final RoomDatabase __db;

  // Binds a RoomEntity's twelve properties to an INSERT OR IGNORE statement; only insert uses it.
  private final EntityInsertionAdapter<RoomEntity> __insertionAdapterOfRoomEntity;

  // Maps RoomType to and from the integer stored in the type column: fromStatus when writing,
  // toStatus when reading rows back.
  private final RoomTypeConverter __roomTypeConverter = new RoomTypeConverter();

  // Maps RoomStatus to and from RoomEntity's integer status column; used by insert and when
  // isRoomExistByMembers rebuilds an entity.
  private final RoomStatusConverter __roomStatusConverter = new RoomStatusConverter();

  // Turns the integer RoomMessage.status joined into chat-list rows into a MessageStatus; only the
  // reading direction is used here.
  private final MessageStatusConverter __messageStatusConverter = new MessageStatusConverter();

  // Turns the RoomMessage.type value, read as text into the messageType column, into a
  // MessageType.
  private final MessageTypeConverter __messageTypeConverter = new MessageTypeConverter();

  // Reusable UPDATE that stores the newest message id and time and raises the unread counter by
  // one.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatForNewMessage;

  // Reusable UPDATE that stores the newest message id and time but leaves unreadCount alone.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatForNewMessageWithoutCounter;

  // Reusable UPDATE of lastMessageId and lastMessageTime for one room.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  // Reusable UPDATE that resets unreadCount to zero for one room.
  private final SharedSQLiteStatement __preparedStmtOfClearUnreadCount;

  // Reusable UPDATE of a room's lastMuteDate.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMuteDate;

  // Reusable UPDATE of a room's pinnedDate, the first key of the chat-list sort.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastPinnedDate;

  // Reusable UPDATE of a room's name column. The chat-list joins also match this column against
  // UserEntity.id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRoomName;

  // Reusable UPDATE of a room's own avatarUrl.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRoomAvatar;

  // Reusable DELETE of one RoomEntity row by id.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Each anonymous subclass below supplies only its SQL through createQuery; compiling and caching
  // the statement is left to the Room base classes.
  public RoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomEntity = new EntityInsertionAdapter<RoomEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that clashes with a constraint on RoomEntity is skipped without an
        // error. A second insert that collides on a unique key therefore leaves the stored row,
        // with its counters and dates, as it was.
        return "INSERT OR IGNORE INTO `RoomEntity` (`id`,`name`,`type`,`status`,`avatarUrl`,`createdDate`,`lastMuteDate`,`createdBy`,`lastMessageId`,`lastMessageTime`,`unreadCount`,`pinnedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list in createQuery. Adding or reordering a
      // column means changing both together.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEntity value) {
        // Nullable text properties are bound as SQL NULL instead of passing null to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }

        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }

        // Enum columns are stored as integers. The converter turns the RoomType into the long
        // bound here, and readers reverse it with toStatus.
        stmt.bindLong(3, __roomTypeConverter.fromStatus(value.getType()));

        stmt.bindLong(4, __roomStatusConverter.fromStatus(value.getStatus()));

        if (value.getAvatarUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatarUrl());
        }

        // The dates, message id and time, unread count and pinned date are all bound with
        // bindLong, so insert never writes these columns as NULL.
        stmt.bindLong(6, value.getCreatedDate());

        stmt.bindLong(7, value.getLastMuteDate());

        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }

        stmt.bindLong(9, value.getLastMessageId());

        stmt.bindLong(10, value.getLastMessageTime());

        stmt.bindLong(11, value.getUnreadCount());

        // pinnedDate is written as a number here, while the chat-list readers still check the
        // column for NULL.
        stmt.bindLong(12, value.getPinnedDate());
      }
    };
    this.__preparedStmtOfUpdateChatForNewMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the last-message fields and adds one to the stored unreadCount in the same
        // statement, so SQLite does the increment itself. For example, a room with unreadCount 3
        // ends at 4 after one call.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set \n"
                + "        lastMessageId=? ,\n"
                + "        lastMessageTime=?,\n"
                + "        unreadCount=unreadCount+1\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatForNewMessageWithoutCounter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same assignment of message id and time as above, without touching unreadCount.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set \n"
                + "        lastMessageId=? ,\n"
                + "        lastMessageTime=?\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Assigns the same two columns under the same id filter as the previous statement; only
        // the whitespace differs.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set \n"
                + "        lastMessageId=? ,\n"
                + "        lastMessageTime=?\n"
                + "         Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfClearUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the counter outright to 0 instead of decrementing it, so any earlier value is
        // cleared.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set\n"
                + "        unreadCount=0\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMuteDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Overwrites the mute timestamp with the value passed; the old value is not compared or
        // kept.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set\n"
                + "        lastMuteDate=?\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastPinnedDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The chat list orders by pinnedDate descending, so writing a larger value here moves the
        // room further up that list.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set\n"
                + "        pinnedDate=?\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRoomName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Overwrites the room's name. For rooms whose name holds a user id, this also changes
        // which UserEntity row the chat-list joins find.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set\n"
                + "        name=?\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRoomAvatar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Overwrites the room's own avatarUrl. The user avatar read through the UserEntity join is
        // a separate column.
        final String _query = "\n"
                + "        Update RoomEntity\n"
                + "        Set\n"
                + "        avatarUrl=?\n"
                + "        Where id=?\n"
                + "         ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the RoomEntity row. Rows in RoomMember or RoomMessage that refer to the
        // room are not touched by this statement.
        final String _query = "Delete from RoomEntity where id=?";
        return _query;
      }
    };
  }

  // Suspending insert. CoroutinesRoom.execute runs the callable off the caller with inTransaction
  // set to true, then resumes the caller with Unit.
  @Override
  public Object insert(final RoomEntity roomEntity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the insert commit as one unit. If the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          // The adapter calls bind() above to fill the placeholders from roomEntity, then executes
          // the INSERT OR IGNORE.
          __insertionAdapterOfRoomEntity.insert(roomEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure, committing only if setTransactionSuccessful was
          // reached.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Records a new last message and increments the unread count in one write. A null roomID is
  // bound as NULL, and because id=NULL is never true in SQL, no row changes.
  @Override
  public Object updateChatForNewMessage(final long lastMessageId, final long lastMessageTime,
      final String roomID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement object is reused across calls, so all three placeholders are bound again
        // on every call before it runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatForNewMessage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastMessageId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lastMessageTime);
        _argIndex = 3;
        // roomID is nullable in the signature, so a null value is bound with bindNull rather than
        // bindString.
        if (roomID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomID);
        }
        // Binding happens before the transaction starts; only the execution itself is inside it.
        __db.beginTransaction();
        try {
          // The changed-row count returned here is dropped, so callers can't tell whether a room
          // with that id existed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally, after endTransaction, so the statement goes back to the cache
          // even when execution throws. Without it, later callers could not reuse the cached
          // statement.
          __preparedStmtOfUpdateChatForNewMessage.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same as updateChatForNewMessage minus the unread increment, with the same binding order:
  // message id, time, then room id.
  @Override
  public Object updateChatForNewMessageWithoutCounter(final long lastMessageId,
      final long lastMessageTime, final String roomID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatForNewMessageWithoutCounter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastMessageId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lastMessageTime);
        _argIndex = 3;
        if (roomID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomID);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateChatForNewMessageWithoutCounter.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets the last message id and time for one room. Its SQL and binding order match
  // updateChatForNewMessageWithoutCounter.
  @Override
  public Object updateLastMessage(final long lastMessageId, final long lastMessageTime,
      final String roomID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastMessageId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lastMessageTime);
        _argIndex = 3;
        if (roomID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomID);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLastMessage.release(_stmt);
        }
      }
    }, continuation);
  }

  // Zeroes the unread counter for one room. Calling it twice leaves the same state as calling it
  // once.
  @Override
  public Object clearUnreadCount(final String roomID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearUnreadCount.acquire();
        int _argIndex = 1;
        if (roomID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomID);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearUnreadCount.release(_stmt);
        }
      }
    }, continuation);
  }

  // In the SQL, the time placeholder comes before the room id, the reverse of the parameter order.
  // The binds below therefore go 1 = time, 2 = roomId.
  @Override
  public Object updateLastMuteDate(final String roomId, final long time,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMuteDate.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLastMuteDate.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same binding layout as updateLastMuteDate: 1 = time, 2 = roomId, against the pinnedDate
  // column.
  @Override
  public Object updateLastPinnedDate(final String roomId, final long time,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastPinnedDate.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLastPinnedDate.release(_stmt);
        }
      }
    }, continuation);
  }

  // A null name is written as SQL NULL. Placeholder 1 is the new name and placeholder 2 the room
  // id.
  @Override
  public Object updateRoomName(final String roomId, final String name,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoomName.acquire();
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateRoomName.release(_stmt);
        }
      }
    }, continuation);
  }

  // A null url is written as SQL NULL. Placeholder 1 is the new avatar url and placeholder 2 the
  // room id.
  @Override
  public Object updateRoomAvatar(final String roomId, final String url,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoomAvatar.acquire();
        int _argIndex = 1;
        if (url == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, url);
        }
        _argIndex = 2;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateRoomAvatar.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes the room row by id. A null or unknown id deletes nothing and raises no error.
  @Override
  public Object delete(final String roomID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (roomID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, roomID);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns a PagingSource over the chat list, filtered by keyword and by showAll. The query is
  // bound once here and reused by every page load and every refreshed source built from it.
  @Override
  public PagingSource<Integer, RoomView> getChats(final String keyword, final boolean showAll) {
    // Each room is joined to its last message (RoomMessage.id = lastMessageId) and to the user
    // whose id equals the room's name. Both joins are LEFT, so unmatched rooms still appear with
    // NULL joined columns. name falls back to the user id when localName is empty. nickName is '
    // ~' plus the user's name only when localName is empty and name is not: localName '' with name
    // 'N' gives nickName '  ~N'. With no joined user, localName is NULL, so name is NULL and
    // nickName is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "      Select\n"
            + "                RoomEntity.id'id',\n"
            + "                RoomEntity.name'groupName' ,\n"
            + "                RoomEntity.type'type' ,\n"
            + "                RoomMessage.status'status' ,\n"
            + "                RoomEntity.lastMuteDate'lastMuteDate' ,\n"
            + "                RoomEntity.avatarUrl'avatarUrl',\n"
            + "                RoomEntity.createdDate'createdDate',\n"
            + "                RoomEntity.createdBy'createdBy',\n"
            + "                RoomMessage.createdBy'messageCreatedBy',\n"
            + "                RoomEntity.lastMessageId'lastMessageId',\n"
            + "                RoomEntity.lastMessageTime'lastMessageTime',\n"
            + "                RoomMessage.type'messageType',\n"
            + "                RoomEntity.unreadCount'unreadCount',\n"
            + "                body'lastMessageText',\n"
            + "                UserEntity.avatarUrl 'userAvatar' ,\n"
            + "                UserEntity.thumbnailUrl 'userThumbUrl',\n"
            + "                RoomEntity.pinnedDate 'pinnedDate',\n"
            + "                \n"
            + "                 CASE WHEN UserEntity.localName IS \"\"\n"
            + "                       THEN UserEntity.id\n"
            + "                       ELSE UserEntity.localName\n"
            + "                       END AS name ,\n"
            + "                 CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n"
            + "                               THEN \"  ~\"|| UserEntity.name\n"
            + "                        ELSE \"\"\n"
            + "                        END AS nickName\n"
            + "                from RoomEntity \n"
            + "                left join RoomMessage on RoomMessage.id=RoomEntity.lastMessageId \n"
            + "                left join UserEntity on UserEntity.id=RoomEntity.name\n"
            + "                where  (groupName like ? or RoomEntity.createdBy like ? or\n"
            + "                   UserEntity.localName like ? or UserEntity.name like ?  or nickName like ?) And ( RoomEntity.type!=0 or ? or ( RoomEntity.type=0 and lastMessageId!=0))\n"
            + "                order by  RoomEntity.pinnedDate DESC, RoomEntity.lastMessageTime DESC \n"
            + "        \n"
            + "        ", 6);
    // The same keyword fills all five LIKE placeholders: room name, room creator, the user's local
    // name, the user's name and the computed nickName. LIKE matches substrings only if the caller
    // wraps the keyword in % wildcards. A null keyword makes every LIKE yield NULL, so no row
    // passes.
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // showAll is bound as 1 or 0 into "type!=0 or ? or (type=0 and lastMessageId!=0)". With 1,
    // every room passes this part. With 0, a type-0 room is kept only if it has a last message:
    // type 0 with lastMessageId 0 is hidden, while any other type is shown.
    _argIndex = 6;
    _statement.bindLong(_argIndex, showAll ? 1L : 0L);
    // The legacy DataSource.Factory is wrapped by asPagingSourceFactory and invoked at once, so
    // the caller gets a PagingSource. Each create() builds a new LimitOffsetDataSource over the
    // same bound statement.
    return new DataSource.Factory<Integer, RoomView>() {
      @Override
      public LimitOffsetDataSource<RoomView> create() {
        // LimitOffsetDataSource pages the query with LIMIT/OFFSET and reads it in a transaction
        // (true). It invalidates itself when RoomEntity, RoomMessage or UserEntity changes, which
        // makes the pager reload from a new source.
        return new LimitOffsetDataSource<RoomView>(__db, _statement, true, "RoomEntity", "RoomMessage", "UserEntity") {
          @Override
          protected List<RoomView> convertRows(Cursor cursor) {
            // Column positions are found by alias once per page. getColumnIndexOrThrow fails at
            // once if the SQL aliases and these names drift apart.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfLastMuteDate = CursorUtil.getColumnIndexOrThrow(cursor, "lastMuteDate");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(cursor, "createdDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(cursor, "createdBy");
            final int _cursorIndexOfMessageCreatedBy = CursorUtil.getColumnIndexOrThrow(cursor, "messageCreatedBy");
            final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageId");
            final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageTime");
            final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
            final int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageText");
            final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "userAvatar");
            final int _cursorIndexOfUserThumbUrl = CursorUtil.getColumnIndexOrThrow(cursor, "userThumbUrl");
            final int _cursorIndexOfPinnedDate = CursorUtil.getColumnIndexOrThrow(cursor, "pinnedDate");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nickName");
            // Sized from the page cursor's row count and filled in cursor order, which keeps the
            // pinnedDate-then-lastMessageTime order of the SQL.
            final List<RoomView> _result = new ArrayList<RoomView>(cursor.getCount());
            // The cursor starts before its first row, so the loop visits each row once, and an
            // empty page yields an empty list.
            while (cursor.moveToNext()) {
              final RoomView _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              final RoomType _tmpType;
              final int _tmp;
              // type comes from RoomEntity itself. status and messageType come from the joined
              // RoomMessage, so they describe the last message, not the room.
              _tmp = cursor.getInt(_cursorIndexOfType);
              _tmpType = __roomTypeConverter.toStatus(_tmp);
              final MessageStatus _tmpStatus;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = __messageStatusConverter.toType(_tmp_1);
              final long _tmpLastMuteDate;
              _tmpLastMuteDate = cursor.getLong(_cursorIndexOfLastMuteDate);
              final String _tmpAvatarUrl;
              _tmpAvatarUrl = cursor.getString(_cursorIndexOfAvatarUrl);
              final long _tmpCreatedDate;
              _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
              final String _tmpCreatedBy;
              _tmpCreatedBy = cursor.getString(_cursorIndexOfCreatedBy);
              final String _tmpMessageCreatedBy;
              _tmpMessageCreatedBy = cursor.getString(_cursorIndexOfMessageCreatedBy);
              final long _tmpLastMessageId;
              _tmpLastMessageId = cursor.getLong(_cursorIndexOfLastMessageId);
              final long _tmpLastMessageTime;
              _tmpLastMessageTime = cursor.getLong(_cursorIndexOfLastMessageTime);
              final MessageType _tmpMessageType;
              final String _tmp_2;
              // messageType is read as a String before conversion, unlike the integer-backed
              // enums.
              _tmp_2 = cursor.getString(_cursorIndexOfMessageType);
              _tmpMessageType = __messageTypeConverter.toType(_tmp_2);
              final int _tmpUnreadCount;
              _tmpUnreadCount = cursor.getInt(_cursorIndexOfUnreadCount);
              final String _tmpLastMessageText;
              _tmpLastMessageText = cursor.getString(_cursorIndexOfLastMessageText);
              final String _tmpUserAvatar;
              _tmpUserAvatar = cursor.getString(_cursorIndexOfUserAvatar);
              final String _tmpUserThumbUrl;
              _tmpUserThumbUrl = cursor.getString(_cursorIndexOfUserThumbUrl);
              // Checked with isNull so an unset pinnedDate reaches RoomView as a null Long rather
              // than a number.
              final Long _tmpPinnedDate;
              if (cursor.isNull(_cursorIndexOfPinnedDate)) {
                _tmpPinnedDate = null;
              } else {
                _tmpPinnedDate = cursor.getLong(_cursorIndexOfPinnedDate);
              }
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpNickName;
              _tmpNickName = cursor.getString(_cursorIndexOfNickName);
              // The eighteenth argument is null because this query selects no userLocalName;
              // getChatsWithoutLiveData fills that slot. The argument order differs from the
              // column order, so any change to RoomView's constructor must be mirrored here.
              _item = new RoomView(_tmpId,_tmpName,_tmpGroupName,_tmpType,_tmpStatus,_tmpAvatarUrl,_tmpCreatedDate,_tmpCreatedBy,_tmpMessageCreatedBy,_tmpLastMessageId,_tmpLastMuteDate,_tmpLastMessageTime,_tmpMessageType,_tmpUnreadCount,_tmpLastMessageText,_tmpNickName,_tmpUserAvatar,null,_tmpUserThumbUrl,_tmpPinnedDate);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // Blocking, unfiltered chat list covering every room, ordered only by lastMessageTime
  // descending, so pinned rooms are not moved up. Unlike the paged variant, it also returns
  // userLocalName.
  @Override
  public List<RoomView> getChatsWithoutLiveData() {
    // Same joins and name/nickName CASE rules as getChats, but with no WHERE clause, no
    // placeholders (count 0), an extra userLocalName column and no pinnedDate in the ORDER BY.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "      Select\n"
            + "                RoomEntity.id'id',\n"
            + "                RoomEntity.name'groupName' ,\n"
            + "                RoomEntity.type'type' ,\n"
            + "                RoomMessage.status'status' ,\n"
            + "                RoomEntity.lastMuteDate'lastMuteDate' ,\n"
            + "                RoomEntity.avatarUrl'avatarUrl',\n"
            + "                RoomEntity.createdDate'createdDate',\n"
            + "                RoomEntity.createdBy'createdBy',\n"
            + "                RoomEntity.lastMessageId'lastMessageId',\n"
            + "                RoomEntity.lastMessageTime'lastMessageTime',\n"
            + "                RoomMessage.type'messageType',\n"
            + "                RoomEntity.unreadCount'unreadCount',\n"
            + "                body'lastMessageText',\n"
            + "                UserEntity.avatarUrl 'userAvatar' ,\n"
            + "                UserEntity.thumbnailUrl 'userThumbUrl',\n"
            + "                UserEntity.localName \"userLocalName\",\n"
            + "                RoomMessage.createdBy'messageCreatedBy',\n"
            + "                RoomEntity.pinnedDate 'pinnedDate',\n"
            + "\n"
            + "                 CASE WHEN UserEntity.localName IS \"\"\n"
            + "                       THEN UserEntity.id\n"
            + "                       ELSE UserEntity.localName\n"
            + "                       END AS name ,\n"
            + "                 CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n"
            + "                               THEN \"  ~\"|| UserEntity.name\n"
            + "                        ELSE \"\"\n"
            + "                        END AS nickName\n"
            + "                from RoomEntity\n"
            + "                \n"
            + "                left join RoomMessage on RoomMessage.id=RoomEntity.lastMessageId\n"
            + "                left join UserEntity on UserEntity.id=RoomEntity.name\n"
            + "                order by  RoomEntity.lastMessageTime DESC\n"
            + "        ", 0);
    // Throws if the current thread is inside a suspending Room transaction, where this blocking
    // read is not allowed.
    __db.assertNotSuspendingTransaction();
    // The rows are read inside one transaction, so the whole list reflects a single database
    // state.
    __db.beginTransaction();
    try {
      // false: no cancellation signal or copy step; the cursor is read directly in this thread.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfLastMuteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMuteDate");
        final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
        final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
        final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
        final int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
        final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
        final int _cursorIndexOfUserThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userThumbUrl");
        final int _cursorIndexOfUserLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocalName");
        final int _cursorIndexOfMessageCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCreatedBy");
        final int _cursorIndexOfPinnedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedDate");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
        // Pre-sized to the full result, since this query has no LIMIT and returns every room in
        // one list.
        final List<RoomView> _result = new ArrayList<RoomView>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RoomView _item;
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          final String _tmpGroupName;
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          final RoomType _tmpType;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfType);
          _tmpType = __roomTypeConverter.toStatus(_tmp);
          final MessageStatus _tmpStatus;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
          _tmpStatus = __messageStatusConverter.toType(_tmp_1);
          final long _tmpLastMuteDate;
          _tmpLastMuteDate = _cursor.getLong(_cursorIndexOfLastMuteDate);
          final String _tmpAvatarUrl;
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
          final long _tmpCreatedDate;
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
          final String _tmpCreatedBy;
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          final long _tmpLastMessageId;
          _tmpLastMessageId = _cursor.getLong(_cursorIndexOfLastMessageId);
          final long _tmpLastMessageTime;
          _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
          final MessageType _tmpMessageType;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
          _tmpMessageType = __messageTypeConverter.toType(_tmp_2);
          final int _tmpUnreadCount;
          _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
          final String _tmpLastMessageText;
          _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
          final String _tmpUserAvatar;
          _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
          final String _tmpUserThumbUrl;
          _tmpUserThumbUrl = _cursor.getString(_cursorIndexOfUserThumbUrl);
          final String _tmpUserLocalName;
          _tmpUserLocalName = _cursor.getString(_cursorIndexOfUserLocalName);
          final String _tmpMessageCreatedBy;
          _tmpMessageCreatedBy = _cursor.getString(_cursorIndexOfMessageCreatedBy);
          final Long _tmpPinnedDate;
          if (_cursor.isNull(_cursorIndexOfPinnedDate)) {
            _tmpPinnedDate = null;
          } else {
            _tmpPinnedDate = _cursor.getLong(_cursorIndexOfPinnedDate);
          }
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpNickName;
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
          _item = new RoomView(_tmpId,_tmpName,_tmpGroupName,_tmpType,_tmpStatus,_tmpAvatarUrl,_tmpCreatedDate,_tmpCreatedBy,_tmpMessageCreatedBy,_tmpLastMessageId,_tmpLastMuteDate,_tmpLastMessageTime,_tmpMessageType,_tmpUnreadCount,_tmpLastMessageText,_tmpNickName,_tmpUserAvatar,_tmpUserLocalName,_tmpUserThumbUrl,_tmpPinnedDate);
          _result.add(_item);
        }
        // Success is marked only after every row is converted. An exception while reading leaves
        // the transaction unmarked before endTransaction runs.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The statement was acquired for this one call, so it is released here and not kept.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Observable details for one room. While observed, the LiveData re-runs the query whenever
  // RoomEntity or UserEntity changes, and emits null when no room has that id.
  @Override
  public LiveData<RoomChatView> getChatInfoView(final String roomId) {
    // The user join applies only to type-0 rooms, so other rooms get NULL user columns and their
    // own name. For type 0, name is the user's localName, or the user id when localName equals ''.
    // A NULL localName does not equal '', so it yields NULL. phoneNumber is the joined
    // UserEntity.id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "        Select RoomEntity.id,RoomEntity.type,RoomEntity.lastMuteDate,RoomEntity.avatarUrl,RoomEntity.createdBy ,\n"
            + "        UserEntity.avatarUrl 'userAvatar' ,UserEntity.thumbnailUrl 'userThumbUrl',RoomEntity.lastMessageId,UserEntity.id'phoneNumber',RoomEntity.pinnedDate,\n"
            + "        CASE WHEN RoomEntity.type IS 0  \n"
            + "        THEN \n"
            + "          Case when UserEntity.localName == \"\"\n"
            + "              THEN UserEntity.id\n"
            + "              ELSE UserEntity.localName\n"
            + "              End \n"
            + "        ELSE RoomEntity.name\n"
            + "        END AS name\n"
            + "                \n"
            + "        from RoomEntity\n"
            + "        left join UserEntity on UserEntity.id=RoomEntity.name and RoomEntity.type == 0\n"
            + "        where RoomEntity.id=?\n"
            + "                \n"
            + "                \n"
            + "    ", 1);
    // Bound once; every re-run of the LiveData query reuses this bound statement.
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // false means the query is not wrapped in a transaction. The callable runs again each time the
    // tracker reports a change to either listed table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RoomEntity","UserEntity"}, false, new Callable<RoomChatView>() {
      @Override
      public RoomChatView call() throws Exception {
        // A fresh cursor is opened on each run and closed in finally, while the statement itself
        // stays alive between runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLastMuteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMuteDate");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userThumbUrl");
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final RoomChatView _result;
          // Only the first row is read; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final RoomType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __roomTypeConverter.toStatus(_tmp);
            // lastMuteDate and lastMessageId are read as nullable Longs here, unlike the primitive
            // reads in the chat list, so NULL columns reach RoomChatView as null.
            final Long _tmpLastMuteDate;
            if (_cursor.isNull(_cursorIndexOfLastMuteDate)) {
              _tmpLastMuteDate = null;
            } else {
              _tmpLastMuteDate = _cursor.getLong(_cursorIndexOfLastMuteDate);
            }
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            final String _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
            final String _tmpUserAvatar;
            _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final String _tmpUserThumbUrl;
            _tmpUserThumbUrl = _cursor.getString(_cursorIndexOfUserThumbUrl);
            final Long _tmpLastMessageId;
            if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
              _tmpLastMessageId = null;
            } else {
              _tmpLastMessageId = _cursor.getLong(_cursorIndexOfLastMessageId);
            }
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            // Constructor order is id, name, type, creator, room avatar, phoneNumber, user avatar,
            // mute date, last message id, thumbnail. This is not the order of the selected
            // columns.
            _result = new RoomChatView(_tmpId,_tmpName,_tmpType,_tmpCreatedBy,_tmpAvatarUrl,_tmpPhoneNumber,_tmpUserAvatar,_tmpLastMuteDate,_tmpLastMessageId,_tmpUserThumbUrl);
          } else {
            // A missing room emits null to observers instead of throwing.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is shared by every re-run, so it is released only when the callable is
      // finalized. Releasing it inside call() would leave later refreshes without their bound
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking, one-shot form of getChatInfoView with the same joins and name rule, in a different
  // column order and without pinnedDate. Returns null when the id has no row.
  @Override
  public RoomChatView getChatInfoViewwithoutLiveData(final String roomId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "        Select RoomEntity.id,RoomEntity.type,RoomEntity.lastMuteDate,RoomEntity.lastMessageId,RoomEntity.avatarUrl,RoomEntity.createdBy ,UserEntity.avatarUrl 'userAvatar' ,UserEntity.thumbnailUrl 'userThumbUrl',UserEntity.id'phoneNumber',\n"
            + "        CASE WHEN RoomEntity.type IS 0  \n"
            + "        THEN \n"
            + "          Case when UserEntity.localName == \"\"\n"
            + "              THEN UserEntity.id\n"
            + "              ELSE UserEntity.localName\n"
            + "              End \n"
            + "        ELSE RoomEntity.name\n"
            + "        END AS name\n"
            + "                \n"
            + "        from RoomEntity\n"
            + "        left join UserEntity on UserEntity.id=RoomEntity.name and RoomEntity.type == 0\n"
            + "        where RoomEntity.id=?\n"
            + "                \n"
            + "                \n"
            + "    ", 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // Guards against running this blocking read inside a suspending transaction on the current
    // thread.
    __db.assertNotSuspendingTransaction();
    // No explicit transaction: this is a single SELECT whose result is read right away.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLastMuteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMuteDate");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfUserThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userThumbUrl");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final RoomChatView _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final RoomType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __roomTypeConverter.toStatus(_tmp);
        final Long _tmpLastMuteDate;
        if (_cursor.isNull(_cursorIndexOfLastMuteDate)) {
          _tmpLastMuteDate = null;
        } else {
          _tmpLastMuteDate = _cursor.getLong(_cursorIndexOfLastMuteDate);
        }
        final Long _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getLong(_cursorIndexOfLastMessageId);
        }
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        final String _tmpUserThumbUrl;
        _tmpUserThumbUrl = _cursor.getString(_cursorIndexOfUserThumbUrl);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new RoomChatView(_tmpId,_tmpName,_tmpType,_tmpCreatedBy,_tmpAvatarUrl,_tmpPhoneNumber,_tmpUserAvatar,_tmpLastMuteDate,_tmpLastMessageId,_tmpUserThumbUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and the one-shot statement on both the
      // return and the exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  // Suspending lookup of the id of a type-0 room whose name equals userId; returns null if none
  // exists. If several rooms match, the first row the cursor returns wins, and the SQL sets no
  // order.
  @Override
  public Object getChatForUser(final String userId, Continuation<? super String> continuation) {
    // Matches type 0 only, so group rooms whose name happens to equal userId are never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select id from RoomEntity where RoomEntity.name=? and RoomEntity.type==0", 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The cancellation signal links the query to the coroutine, so cancelling the caller can abort
    // the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: no transaction is opened for this single read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Column 0 is the only selected column, id.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released inside call() because each call of this method acquires and binds its own
          // statement.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending check for whether a RoomEntity row with this id exists.
  @Override
  public Object isRoomExist(final String roomId, Continuation<? super Boolean> continuation) {
    // EXISTS always returns exactly one row holding 0 or 1. A missing id therefore gives 0, and
    // the result is false, not null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM RoomEntity where id=?)", 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // The null branches would apply only to a missing or NULL row, which EXISTS does not
          // produce. A null roomId compares id=NULL, so EXISTS yields 0 and the result is false.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Blocking search for a type-0 room shared by two users. RoomMember is joined to RoomEntity and
  // then to itself as Perticipant, requiring membership rows for both userId and otherUserId in
  // the same room. Returns that room as a RoomEntity, or null if there is none.
  @Override
  public RoomEntity isRoomExistByMembers(final String userId, final String otherUserId) {
    // When userId equals otherUserId, both membership joins can use the same row, so any type-0
    // room of that user matches.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "    Select * from RoomMember \n"
            + "    inner  join RoomEntity on RoomEntity.id=RoomMember.roomId\n"
            + "    inner join RoomMember as Perticipant on Perticipant.roomId=RoomEntity.id \n"
            + "    where RoomMember.userId=? and Perticipant.userId=?  and RoomEntity.type=0\n", 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (otherUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, otherUserId);
    }
    // Blocking read that must not be called inside a suspending transaction on this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfLastMuteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMuteDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfPinnedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedDate");
      final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final RoomEntity _result;
      // Only the first matching row is turned into an entity; any further shared rooms are
      // ignored.
      if(_cursor.moveToFirst()) {
        final RoomStatus _tmpStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _tmpStatus = __roomStatusConverter.toStatus(_tmp);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId_1);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final RoomType _tmpType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __roomTypeConverter.toStatus(_tmp_1);
        final RoomStatus _tmpStatus_1;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus_1 = __roomStatusConverter.toStatus(_tmp_2);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final long _tmpLastMuteDate;
        _tmpLastMuteDate = _cursor.getLong(_cursorIndexOfLastMuteDate);
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final long _tmpLastMessageId;
        _tmpLastMessageId = _cursor.getLong(_cursorIndexOfLastMessageId);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        // Read as a primitive long, so pinnedDate here is always a number, never null.
        final long _tmpPinnedDate;
        _tmpPinnedDate = _cursor.getLong(_cursorIndexOfPinnedDate);
        final RoomStatus _tmpStatus_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfStatus_1);
        _tmpStatus_2 = __roomStatusConverter.toStatus(_tmp_3);
        // Arguments follow RoomEntity's constructor order, the same order as the columns of the
        // insert statement.
        _result = new RoomEntity(_tmpId,_tmpName,_tmpType,_tmpStatus,_tmpAvatarUrl,_tmpCreatedDate,_tmpLastMuteDate,_tmpCreatedBy,_tmpLastMessageId,_tmpLastMessageTime,_tmpUnreadCount,_tmpPinnedDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: this DAO creates its converter instances as its own fields and needs no
  // converter objects supplied by the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
