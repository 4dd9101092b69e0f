/*
 * Implements the message-receipt DAO on top of a Room database. The constructor builds one
 * insertion adapter and three reusable update statements, and every call on this instance shares
 * them; each read query instead binds a fresh pooled query per call. The insert and the three
 * suspend-style reads go through CoroutinesRoom, so they run off the caller's thread. The three
 * update methods block on the calling thread, and each write runs in its own transaction that
 * commits only if the statement finishes without throwing. The LiveData query joins receipts to
 * users and re-runs whenever either table changes.
 */
package sa.t2.ibraq.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import sa.t2.ibraq.data.model.MessageStatusView;
import sa.t2.ibraq.db.converter.MessageStatusConverter;
import sa.t2.ibraq.db.enum_.MessageStatus;
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity;

@SuppressWarnings({"unchecked", "deprecation", "SuspiciousToArrayCall"})
public final class RoomMessagesReceiptDao_Impl extends RoomMessagesReceiptDao {
  // Database that every statement, query and transaction in this class runs against; each
  // statement wrapper is built with it so they all share the same database.
  private final RoomDatabase __db;

  // Insert statement for receipt rows; because the SQL is INSERT OR IGNORE, a row that would break
  // a uniqueness constraint on the table is skipped and the existing row is kept.
  private final EntityInsertionAdapter<RoomMessageReceiptEntity> __insertionAdapterOfRoomMessageReceiptEntity;

  // Turns a MessageStatus into the long stored in the status column; only markAllAs uses it.
  private final MessageStatusConverter __messageStatusConverter = new MessageStatusConverter();

  // Shared statements are compiled once and handed out by acquire; each caller returns theirs with
  // release in a finally block so later calls can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusDelivered;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllAs;

  public RoomMessagesReceiptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomMessageReceiptEntity = new EntityInsertionAdapter<RoomMessageReceiptEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes in bind below: 1 is roomId and 6 is read.
        return "INSERT OR IGNORE INTO `RoomMessageReceipt` (`roomId`,`eventId`,`messageId`,`receipt`,`delivered`,`read`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMessageReceiptEntity value) {
        // Each string field binds as text, or as SQL NULL when absent, so a null field never
        // throws here.
        if (value.getRoomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRoomId());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventId());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageId());
        }
        if (value.getReceipt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReceipt());
        }
        // delivered and read are boxed Long values, so the null check must come before bindLong or
        // unboxing a null would throw a NullPointerException.
        if (value.getDelivered() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDelivered());
        }
        if (value.getRead() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRead());
        }
      }
    };
    this.__preparedStmtOfUpdateMessageStatusRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets read only on rows whose read is still 0, so a receipt already marked read keeps its
        // first value. A row whose read is NULL is not matched either, because NULL==0 is not true
        // in SQL.
        final String _query = "\n        Update RoomMessageReceipt\n        Set \n        read=?\n        Where RoomMessageReceipt.roomId=? and RoomMessageReceipt.receipt=? and RoomMessageReceipt.read==0 and RoomMessageReceipt.messageId=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatusDelivered = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the read update, there is no guard on the current value, so calling this again
        // overwrites an earlier delivered value on every matching row.
        final String _query = "\n        Update RoomMessageReceipt\n        Set \n        delivered=?\n        Where RoomMessageReceipt.roomId=? and RoomMessageReceipt.receipt=? and RoomMessageReceipt.messageId=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllAs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets the RoomMessage table rather than RoomMessageReceipt and sets the status of
        // every message in the given room.
        final String _query = "\n        Update RoomMessage\n        Set \n        status=?\n        Where roomId=?\n         ";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final RoomMessageReceiptEntity userEntity,
      Continuation<? super Unit> continuation) {
    // The true flag runs the block in a transaction context. The explicit begin and end pair then
    // makes the single insert atomic, and the suspend caller resumes only after the write
    // completes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRoomMessageReceiptEntity.insert(userEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction commits only if setTransactionSuccessful was reached; if insert throws,
          // that step is skipped and the insert is rolled back.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The parameter order (messageId, room, receipt, read) differs from the bind order, which
  // follows the ? marks in the SQL: read is 1, roomId 2, receipt 3, messageId 4. For example,
  // ("m1","r1","u1",5) sets read to 5 only on a row with roomId r1, receipt u1, messageId m1 and
  // read 0.
  @Override
  public void updateMessageStatusRead(String messageId, String room, String receipt, long read) {
    // Room throws here if this blocking method is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusRead.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, read);
    _argIndex = 2;
    // A null room binds NULL, and roomId=NULL matches no row, so the update silently changes
    // nothing; the same holds for null receipt or messageId.
    if (room == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, room);
    }
    _argIndex = 3;
    if (receipt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receipt);
    }
    _argIndex = 4;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, in the finally block, so it goes
      // back for reuse even when the update throws.
      __preparedStmtOfUpdateMessageStatusRead.release(_stmt);
    }
  }

  // Binds in the same order as the read update: delivered is 1, roomId 2, receipt 3, messageId 4.
  // For example, ("m1","r1","u1",7) sets delivered to 7 on every row matching r1, u1 and m1,
  // whatever delivered held before.
  @Override
  public void updateMessageStatusDelivered(String messageId, String room, String receipt,
      long delivered) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusDelivered.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, delivered);
    _argIndex = 2;
    if (room == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, room);
    }
    _argIndex = 3;
    if (receipt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receipt);
    }
    _argIndex = 4;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatusDelivered.release(_stmt);
    }
  }

  // Binds the converted status at index 1 and room at index 2. With a null room, WHERE roomId=NULL
  // matches nothing and no message changes.
  @Override
  public void markAllAs(String room, MessageStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllAs.acquire();
    int _argIndex = 1;
    // The converter result is bound with bindLong, so the status is stored as its numeric form,
    // not its name.
    _stmt.bindLong(_argIndex, __messageStatusConverter.fromType(status));
    _argIndex = 2;
    if (room == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, room);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllAs.release(_stmt);
    }
  }

  // Runs the same SQL as the two-argument getMessage, but returns only the first row the cursor
  // yields, or null when nothing matches. With several matches, the query has no ORDER BY, so it
  // does not fix which row comes first.
  @Override
  public Object getMessageWithReceipt(String room, String receipt,
      Continuation<? super RoomMessageReceiptEntity> continuation) {
    final String _sql = "\n        Select * from RoomMessageReceipt where roomId=? and receipt=?\n    ";
    // Takes a pooled query sized for two arguments; the finally block in the callable releases it
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (room == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room);
    }
    _argIndex = 2;
    if (receipt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receipt);
    }
    // The cancellation signal lets CoroutinesRoom stop the query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction, and the continuation is resumed with the entity
    // or null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RoomMessageReceiptEntity>() {
      @Override
      public RoomMessageReceiptEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before any row is read, and throw if a
          // column is missing from the result.
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt");
          final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final RoomMessageReceiptEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpRoom;
            _tmpRoom = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpReceipt;
            _tmpReceipt = _cursor.getString(_cursorIndexOfReceipt);
            final Long _tmpDelivered;
            // delivered and read may be NULL in the table; isNull is checked before getLong
            // because getLong cannot report NULL, so unset and zero would look the same.
            if (_cursor.isNull(_cursorIndexOfDelivered)) {
              _tmpDelivered = null;
            } else {
              _tmpDelivered = _cursor.getLong(_cursorIndexOfDelivered);
            }
            final Long _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getLong(_cursorIndexOfRead);
            }
            _result = new RoomMessageReceiptEntity(_tmpRoom,_tmpEventId,_tmpMessageId,_tmpReceipt,_tmpDelivered,_tmpRead);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, so the pooled query is
          // returned even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every row for the room and receipt pair, in whatever order SQLite yields them; when
  // nothing matches, the result is an empty list rather than null.
  @Override
  public Object getMessage(String room, String receipt,
      Continuation<? super List<RoomMessageReceiptEntity>> continuation) {
    final String _sql = "\n        Select * from RoomMessageReceipt where roomId=? and receipt=?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (room == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room);
    }
    _argIndex = 2;
    if (receipt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receipt);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RoomMessageReceiptEntity>>() {
      @Override
      public List<RoomMessageReceiptEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt");
          final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          // The list is presized to the cursor's row count, so adding rows in the loop below never
          // grows it.
          final List<RoomMessageReceiptEntity> _result = new ArrayList<RoomMessageReceiptEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomMessageReceiptEntity _item;
            final String _tmpRoom;
            _tmpRoom = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpReceipt;
            _tmpReceipt = _cursor.getString(_cursorIndexOfReceipt);
            final Long _tmpDelivered;
            if (_cursor.isNull(_cursorIndexOfDelivered)) {
              _tmpDelivered = null;
            } else {
              _tmpDelivered = _cursor.getLong(_cursorIndexOfDelivered);
            }
            final Long _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getLong(_cursorIndexOfRead);
            }
            _item = new RoomMessageReceiptEntity(_tmpRoom,_tmpEventId,_tmpMessageId,_tmpReceipt,_tmpDelivered,_tmpRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Overload that matches on messageId alone, so it returns every receipt row for that message
  // regardless of roomId or receipt.
  @Override
  public Object getMessage(String messageId,
      Continuation<? super List<RoomMessageReceiptEntity>> continuation) {
    final String _sql = "\n        Select * from RoomMessageReceipt where messageId=?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RoomMessageReceiptEntity>>() {
      @Override
      public List<RoomMessageReceiptEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "receipt");
          final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final List<RoomMessageReceiptEntity> _result = new ArrayList<RoomMessageReceiptEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomMessageReceiptEntity _item;
            final String _tmpRoom;
            _tmpRoom = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpReceipt;
            _tmpReceipt = _cursor.getString(_cursorIndexOfReceipt);
            final Long _tmpDelivered;
            if (_cursor.isNull(_cursorIndexOfDelivered)) {
              _tmpDelivered = null;
            } else {
              _tmpDelivered = _cursor.getLong(_cursorIndexOfDelivered);
            }
            final Long _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getLong(_cursorIndexOfRead);
            }
            _item = new RoomMessageReceiptEntity(_tmpRoom,_tmpEventId,_tmpMessageId,_tmpReceipt,_tmpDelivered,_tmpRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Builds per-recipient status rows for one message by joining each receipt to the UserEntity
  // whose id equals the receipt column. A receipt with no matching user is dropped by the inner
  // join.
  @Override
  public LiveData<List<MessageStatusView>> getMessageLiveData(String messageId) {
    // senderName falls back to the user id when localName is the empty string. senderNickname is "
    // ~" plus name only when localName is empty and name is not. For example, localName "" and
    // name "abc" give senderName = id and senderNickname = "  ~abc". A NULL localName does not
    // match IS "", so senderName is NULL and senderNickname is the empty string.
    final String _sql = "\n        Select avatarUrl,name,localName,delivered,read,\n        \n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessageReceipt \n        inner join  UserEntity on UserEntity.id=RoomMessageReceipt.receipt\n        where messageId=?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    // Watches both tables listed here, so any write to either re-runs the callable and pushes a
    // new list to active observers. false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RoomMessageReceipt","UserEntity"}, false, new Callable<List<MessageStatusView>>() {
      @Override
      public List<MessageStatusView> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
          final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
          final List<MessageStatusView> _result = new ArrayList<MessageStatusView>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageStatusView _item;
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLocalName;
            _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
            final Long _tmpDelivered;
            if (_cursor.isNull(_cursorIndexOfDelivered)) {
              _tmpDelivered = null;
            } else {
              _tmpDelivered = _cursor.getLong(_cursorIndexOfDelivered);
            }
            final Long _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getLong(_cursorIndexOfRead);
            }
            final String _tmpSenderName;
            _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            final String _tmpSenderNickname;
            _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname);
            // The MessageStatusView constructor takes senderName and senderNickname before
            // delivered and read, unlike the SELECT column order, so keep both in step when either
            // one changes.
            _item = new MessageStatusView(_tmpAvatarUrl,_tmpName,_tmpLocalName,_tmpSenderName,_tmpSenderNickname,_tmpDelivered,_tmpRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run of the LiveData query reuses the same bound statement, so it cannot be
      // released after each run; it goes back to the pool only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no converters that must be supplied from outside; MessageStatusConverter is created
  // directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
