/*
 * Implements the MessageDao contract on a Room database for the RoomMessage table. Each method
 * becomes SQLite statements, and cursor rows are mapped back into MessageEntity, MessageChatView,
 * MediaMessageView, MessageSearchResult and RowCountNumber objects. Writes go through one
 * insertion adapter and a set of SharedSQLiteStatement fields built in the constructor. Each write
 * binds its arguments by position, runs inside a transaction and ends its transaction in a finally
 * block. Reads come as blocking calls, suspend calls run through CoroutinesRoom, LiveData or Flow
 * results that re-run when their watched tables change, and PagingSource results backed by
 * LimitOffsetDataSource. Three converters owned by the instance translate MessageType,
 * MessageStatus and MediaStatus to and from stored column values.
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

import kotlinx.coroutines.flow.Flow;

import sa.t2.ibraq.db.converter.MediaStatusConverter;
import sa.t2.ibraq.db.converter.MessageStatusConverter;
import sa.t2.ibraq.db.converter.MessageTypeConverter;
import sa.t2.ibraq.db.converter.RowCountNumber;
import sa.t2.ibraq.db.enum_.MediaStatus;
import sa.t2.ibraq.db.enum_.MessageStatus;
import sa.t2.ibraq.db.enum_.MessageType;
import sa.t2.ibraq.db.model.MessageEntity;
import sa.t2.ibraq.db.model.MessageSearchResult;
import sa.t2.ibraq.ui.model.MediaMessageView;
import sa.t2.ibraq.ui.model.MessageChatView;

/**
 * Room DAO implementation whose only state is the database handle, the compiled statements and the
 * converters. All of these are final fields assigned during construction and never reassigned
 * afterwards.
 */
public final class MessageDao_Impl extends MessageDao {
  /**
   * The database that every statement, query, transaction and invalidation tracker in this class
   * is tied to. The constructor supplies it once.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR IGNORE statement from createQuery and fills its seventeen placeholders
   * from a MessageEntity through bind. Only insert uses it.
   */
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  /**
   * Converts between MessageType and the text stored in the type column. fromType is used when
   * binding and toType when reading. A null result from fromType is bound as SQL NULL.
   */
  private final MessageTypeConverter __messageTypeConverter = new MessageTypeConverter();

  /**
   * Converts MessageStatus to the integer stored in status and back. Its fromType result goes
   * straight into bindLong, with no null branch like the one used for type.
   */
  private final MessageStatusConverter __messageStatusConverter = new MessageStatusConverter();

  /**
   * Converts MediaStatus to the integer stored in mediaStatus and back. Like the status converter,
   * its fromType result is bound through bindLong without a null check.
   */
  private final MediaStatusConverter __mediaStatusConverter = new MediaStatusConverter();

  /**
   * Sets eventId and status together on the row chosen by its local id. The placeholders are bound
   * as eventId, status, id in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusWithEventID;

  /**
   * Rewrites a message found by eventId into a new type, body and status, and resets its link,
   * media and star columns in the same UPDATE.
   */
  private final SharedSQLiteStatement __preparedStmtOfRedirectMessage;

  /**
   * Same SQL as __preparedStmtOfUpdateMessageStatus_1: it sets status by eventId. Each field owns
   * its own shared statement, so the two methods that use them never wait on one compiled
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusByEventID;

  /**
   * Sets status on the row with the given local id. updateMessageStatus(long, MessageStatus) uses
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  /**
   * Sets mediaStatus alone by local id, leaving the status column untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMediaStatus;

  /**
   * Physically deletes one row by local id; removeMessage uses it from a coroutine.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveMessage;

  /**
   * Marks a row by rewriting its type to m.delete instead of deleting it.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveMessageGroup;

  /**
   * Status by eventId, used by updateMessageStatus(String, MessageStatus); its SQL matches
   * __preparedStmtOfUpdateMessageStatusByEventID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus_1;

  /**
   * Forward-only status change by eventId: the WHERE clause compares the stored status with the
   * new value, so a row is never moved to a lower number.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusByevent;

  /**
   * Replaces url and thumbnailUrl of one row by local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageMedia;

  /**
   * Replaces localFilePath and thumbnailUrl of one row by local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageMediaLocal;

  /**
   * Writes localFilePath alone for one row by local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfAddLocalPath;

  /**
   * Writes body alone for one row by local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetMessageBody;

  /**
   * Forward-only status change for every message of one sender in one room.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusByRoomId;

  /**
   * Writes isStared as 1 or 0 for one row by local id.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetStarMessage;

  /**
   * Argument-free statement that rewrites one stored status value across the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSendingMessages;

  /**
   * Builds the insertion adapter and every shared statement against the given database. Only SQL
   * text is supplied here; Room compiles a statement on its first acquire, so constructing the DAO
   * runs nothing against the tables.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // In this adapter, the column list in createQuery and the positions in bind must stay in step.
    // Position n in bind fills the n-th column named in the INSERT.
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes an insert that would break a uniqueness or primary key constraint skip
        // the row instead of failing. The row already stored is left unchanged.
        return "INSERT OR IGNORE INTO `RoomMessage` (`id`,`eventId`,`roomId`,`type`,`status`,`mediaStatus`,`view`,`body`,`url`,`reply_msg_id`,`thumbnailUrl`,`localFilePath`,`createdDate`,`isForward`,`forward_msg_id`,`isStared`,`createdBy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // A null id is bound as SQL NULL and a present one as a long. The same null-or-value
        // branch repeats below for every nullable text column.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventId());
        }
        if (value.getRoomId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomId());
        }
        final String _tmp;
        // The type is converted first, and only the converted text is tested for null, so NULL is
        // stored whenever the converter returns null for the entity's type.
        _tmp = __messageTypeConverter.fromType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // Status and mediaStatus take no null branch: the converted numbers go straight to
        // bindLong at positions 5 and 6.
        stmt.bindLong(5, __messageStatusConverter.fromType(value.getStatus()));
        stmt.bindLong(6, __mediaStatusConverter.fromType(value.getMediaStatus()));
        // view, like createdDate at position 13, is a primitive from the entity and is bound
        // without a null check.
        stmt.bindLong(7, value.getView());
        if (value.getBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        if (value.getReply_msg_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getReply_msg_id());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailUrl());
        }
        if (value.getLocalFilePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalFilePath());
        }
        stmt.bindLong(13, value.getCreatedDate());
        // isForward is a nullable Boolean stored three ways: null becomes SQL NULL, true becomes 1
        // and false becomes 0. isStared at position 16 uses the same encoding, and the readers
        // reverse it.
        final Integer _tmp_1;
        if (value.isForward() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isForward() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getForward_msg_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getForward_msg_id());
        }
        final Integer _tmp_2;
        if (value.isStared() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isStared() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreatedBy());
        }
      }
    };
    // Statement for updateMessageStatusWithEventID. The SET clause fills eventId before status, so
    // eventId binds at position 1 and the local id in WHERE at position 3.
    this.__preparedStmtOfUpdateMessageStatusWithEventID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        eventId=?,\n        status=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfRedirectMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Type, body and status come from the caller. url, reply_msg_id, thumbnailUrl,
        // localFilePath and forward_msg_id become empty strings, not NULL, and isStared becomes 0.
        // Placeholders run type, body, status, eventId, which is the order redirectMessage binds
        // them.
        final String _query = "\n        Update RoomMessage\n        Set\n        type=?,\n        body=?,\n        url=\"\",\n        reply_msg_id=\"\",\n        thumbnailUrl=\"\",\n        localFilePath=\"\",\n        forward_msg_id=\"\",\n        isStared=0,\n        status=?\n        Where eventId=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatusByEventID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        status=?\n        Where eventId=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        status=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMediaStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        mediaStatus=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the next statement, this removes the row completely, so no later query by id or
        // eventId can find it.
        final String _query = "\n      Delete From RoomMessage\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveMessageGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft delete: type becomes m.delete. getLatestMessageForChat and getLatestMessageForChat2
        // filter these rows out; the paged chat queries filter only m.delivery, so they still
        // return them.
        final String _query = "\n      Update RoomMessage\n        Set \n        type=\"m.delete\"\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        status=?\n        Where eventId=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatusByevent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same value fills the first and third placeholders, so a row changes only when its
        // stored status is lower than the new one.
        final String _query = "\n        Update RoomMessage\n        Set \n        status=?\n        Where eventId=? and status<?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // updateMessageMedia writes url and thumbnailUrl; the next statement writes localFilePath
        // and thumbnailUrl. Both replace the thumbnail, so whichever runs last decides it.
        final String _query = "\n        Update RoomMessage\n        Set \n        url=?,\n        thumbnailUrl=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageMediaLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        localFilePath=?,\n        thumbnailUrl=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfAddLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        localFilePath=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageBody = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        body=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatusByRoomId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are status, roomId, createdBy, status. The repeated status acts as the
        // ceiling in status<?, giving the same forward-only rule as updateMessageStatusByevent.
        final String _query = "\n        Update RoomMessage\n        Set \n        status=?\n        Where roomId=? and createdBy=? and status<?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfSetStarMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update RoomMessage\n        Set \n        isStared=?\n        Where id=? \n         ";
        return _query;
      }
    };
    this.__preparedStmtOfClearSendingMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is visited. Rows whose stored status is -1 become
        // -2, and the CASE hands every other row its own status back. For example, statuses -1, 0
        // and 2 end up as -2, 0 and 2.
        final String _query = "Update RoomMessage set status=Case when RoomMessage.status ==-1   then -2  else status end ";
        return _query;
      }
    };
  }

  /**
   * Suspend insert run by CoroutinesRoom. The true flag asks for the transaction dispatcher. The
   * result is the new row id, or -1 when OR IGNORE skipped the row.
   */
  @Override
  public Object insert(final MessageEntity roomEntity, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The begin, mark-successful, end sequence commits only after insertAndReturnId returns.
        // If it throws, setTransactionSuccessful is skipped and endTransaction rolls the work
        // back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfMessageEntity.insertAndReturnId(roomEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Attaches an eventId and a new status to a row known only by its local id. One UPDATE writes
   * both columns, so no reader sees one changed without the other.
   */
  @Override
  public void updateMessageStatusWithEventID(long msgId, MessageStatus status, String eventId) {
    // Room's guard that rejects this blocking call when it is made from inside a suspending
    // transaction. Each blocking write and read in this class starts with it.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the field's compiled statement, which is reused across calls. It stays
    // reserved until release in the finally block, and a caller that arrives in the meantime gets
    // a freshly compiled one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusWithEventID.acquire();
    int _argIndex = 1;
    // A null eventId binds SQL NULL, which writes NULL into eventId; the row is still chosen by
    // id.
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, __messageStatusConverter.fromType(status));
    _argIndex = 3;
    _stmt.bindLong(_argIndex, msgId);
    // The update runs in its own transaction. If the calling thread already holds one, Android
    // nests this inside it, and the outer transaction decides whether anything commits.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs first so the transaction closes even when executeUpdateDelete throws.
      // release then returns the statement; without it, every later acquire would have to compile
      // a new statement.
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatusWithEventID.release(_stmt);
    }
  }

  /**
   * Turns the message with this EventId into a new type and body with a new status. The same
   * UPDATE clears its media, reply and forward links and its star. A null EventId binds NULL,
   * eventId=NULL matches no row, and nothing changes.
   */
  @Override
  public void redirectMessage(String EventId, MessageType newtype, String newbody,
      MessageStatus newStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRedirectMessage.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The new type is converted to its stored text before binding; if the converter returns null,
    // NULL is written into type.
    _tmp = __messageTypeConverter.fromType(newtype);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (newbody == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newbody);
    }
    _argIndex = 3;
    // Status is bound as the converter's number at position 3, before the WHERE placeholder,
    // matching the SET order in the SQL.
    _stmt.bindLong(_argIndex, __messageStatusConverter.fromType(newStatus));
    _argIndex = 4;
    if (EventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, EventId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRedirectMessage.release(_stmt);
    }
  }

  /**
   * Sets status on every row whose eventId equals the argument. If several rows share an eventId,
   * all of them change; a null eventId changes none.
   */
  @Override
  public void updateMessageStatusByEventID(MessageStatus status, String eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusByEventID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __messageStatusConverter.fromType(status));
    _argIndex = 2;
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatusByEventID.release(_stmt);
    }
  }

  /**
   * Sets status on the single row with this local id. An id with no row updates nothing and raises
   * no error.
   */
  @Override
  public void updateMessageStatus(long msgId, MessageStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __messageStatusConverter.fromType(status));
    _argIndex = 2;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  /**
   * Stores the converted MediaStatus for one row by local id and leaves status alone. The message
   * state and media state live in separate columns and are written by separate methods.
   */
  @Override
  public void updateMediaStatus(long msgId, MediaStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __mediaStatusConverter.fromType(status));
    _argIndex = 2;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMediaStatus.release(_stmt);
    }
  }

  /**
   * Suspend write: CoroutinesRoom runs the callable on Room's transaction dispatcher, which is why
   * there is no assertNotSuspendingTransaction here. The caller resumes with Unit once the delete
   * commits.
   */
  @Override
  public Object removeMessage(final long msgId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired inside the callable on the worker thread, so it is reserved
        // only while the delete runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveMessage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, msgId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveMessage.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Soft delete by local id: the row stays with the same id and eventId, and only its type changes
   * to m.delete, so lookups by either key still return it.
   */
  @Override
  public void removeMessageGroup(long msgId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveMessageGroup.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveMessageGroup.release(_stmt);
    }
  }

  /**
   * Overload keyed by eventId; it has the same effect as updateMessageStatusByEventID, with the
   * arguments in the opposite order and its own shared statement.
   */
  @Override
  public void updateMessageStatus(String eventId, MessageStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __messageStatusConverter.fromType(status));
    _argIndex = 2;
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus_1.release(_stmt);
    }
  }

  /**
   * Moves the status of rows with this eventId forward only, using a raw int rather than a
   * MessageStatus. A stored 1 called with 3 becomes 3. A stored 4 stays 4, and a stored 3 stays 3
   * because 3<3 is false.
   */
  @Override
  public void updateMessageStatusByevent(String eventId, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusByevent.acquire();
    int _argIndex = 1;
    // The same status is bound twice: position 1 is the new value and position 3 is the ceiling in
    // status<?. If the SQL changes, both bindings must change with it.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, status);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatusByevent.release(_stmt);
    }
  }

  /**
   * Replaces the remote url and thumbnail of one row by local id. A null argument writes NULL into
   * its column rather than keeping the old value.
   */
  @Override
  public void updateMessageMedia(long msgId, String newUrl, String newThumbnailUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageMedia.acquire();
    int _argIndex = 1;
    if (newUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newUrl);
    }
    _argIndex = 2;
    if (newThumbnailUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newThumbnailUrl);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageMedia.release(_stmt);
    }
  }

  /**
   * Same shape as updateMessageMedia, but it writes localFilePath instead of url. thumbnailUrl is
   * overwritten by whichever of the two methods runs last.
   */
  @Override
  public void updateMessageMediaLocal(long msgId, String local, String newThumbnailUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageMediaLocal.acquire();
    int _argIndex = 1;
    if (local == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, local);
    }
    _argIndex = 2;
    if (newThumbnailUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newThumbnailUrl);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageMediaLocal.release(_stmt);
    }
  }

  /**
   * Writes only localFilePath for one row. msgId is an int here and is widened to long for
   * binding, so it compares against the same id column as the long-keyed methods.
   */
  @Override
  public void addLocalPath(int msgId, String Local) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddLocalPath.acquire();
    int _argIndex = 1;
    if (Local == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, Local);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddLocalPath.release(_stmt);
    }
  }

  /**
   * Replaces body for one row by int id and leaves every other column untouched; a null body
   * stores NULL.
   */
  @Override
  public void setMessageBody(int msgId, String newBody) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageBody.acquire();
    int _argIndex = 1;
    if (newBody == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newBody);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageBody.release(_stmt);
    }
  }

  /**
   * Raises, never lowers, the status of every message in roomid sent by createdBy. With status 3,
   * rows holding 0, 2 and 4 end up as 3, 3 and 4. A null roomid or createdBy matches no row,
   * because a comparison with NULL is never true.
   */
  @Override
  public void updateMessageStatusByRoomId(String roomid, String createdBy, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusByRoomId.acquire();
    int _argIndex = 1;
    // Positions 1 and 4 both carry status: the new value and the upper bound in status<?.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (roomid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomid);
    }
    _argIndex = 3;
    if (createdBy == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, createdBy);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, status);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatusByRoomId.release(_stmt);
    }
  }

  @Override
  public void setStarMessage(long msgId, boolean state) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetStarMessage.acquire();
    int _argIndex = 1;
    // The boolean becomes 1 or 0, the same encoding bind uses for isStared, so getStarredMessages'
    // isStared=1 filter picks up a message starred here.
    final int _tmp = state ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetStarMessage.release(_stmt);
    }
  }

  /**
   * Runs the table-wide CASE rewrite in one transaction with nothing to bind. Every row is
   * rewritten, but only stored -1 values actually change.
   */
  @Override
  public void clearSendingMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSendingMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSendingMessages.release(_stmt);
    }
  }

  /**
   * Paged chat timeline for one room. Each message is joined to its sender's UserEntity row and to
   * the sender's RoomMember row for this room, m.delivery rows are left out, and the newest
   * createdDate comes first.
   */
  @Override
  public PagingSource<Integer, MessageChatView> getMessagesForChat(String roomId) {
    // Both joins are LEFT JOINs, so a message whose sender has no UserEntity or RoomMember row
    // still appears, with NULL sender columns. senderName is the user id when localName is empty
    // and localName otherwise; with no user row, localName IS "" is false and senderName is NULL.
    // senderNickname is two spaces, a tilde and the name (abc gives '  ~abc') only when localName
    // is empty and name is not; otherwise it is empty.
    final String _sql = "\n        Select \n        roommessage.id, roommessage.eventId,roommessage.type,roommessage.body,roommessage.isForward,roommessage.forward_msg_id,roommessage.isStared,roommessage.reply_msg_id,\n        roommessage.createdDate,roommessage.createdBy,roommessage.roomId,roommessage.status,roommessage.mediaStatus,\n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        UserEntity.thumbnailUrl'senderThumbnailUrl',UserEntity.avatarUrl'senderAvatartUrl',\n        RoomMember.nameColor'nameColor',\n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessage\n        left JOIN UserEntity on UserEntity.id=roommessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=roommessage.createdBy and RoomMember.roomId=roommessage.roomId)\n        \n        where RoomMessage.roomId=?  and RoomMessage.type!=\"m.delivery\" order by createdDate DESC\n    ";
    // The second argument is the number of placeholders. acquire takes a pooled query object sized
    // for one binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null roomId binds NULL, and roomId=NULL is never true, so the pages come back empty.
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // The legacy DataSource.Factory is wrapped by asPagingSourceFactory and invoked once. Each
    // call to this method therefore yields one PagingSource over this bound statement, and Room
    // loads its pages with LIMIT and OFFSET.
    return(new DataSource.Factory<Integer, MessageChatView>() {
      @Override
      public LimitOffsetDataSource<MessageChatView> create() {
        // The table names listed here are watched; a change to RoomMessage, UserEntity or
        // RoomMember invalidates the source. The false flag means the count and page queries are
        // not wrapped in a transaction.
        return new LimitOffsetDataSource<MessageChatView>(__db, _statement, false, "RoomMessage",
            "UserEntity",
            "RoomMember") {
          // Called with the cursor of one loaded page, positioned before its first row. The loop
          // reads until moveToNext returns false.
          @Override
          protected List<MessageChatView> convertRows(Cursor cursor) {
            // Column positions are looked up once per page by the aliases in the SELECT, such as
            // msgLocalUrl and senderName. A missing alias throws IllegalArgumentException instead
            // of reading the wrong column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(cursor, "isForward");
            final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "forward_msg_id");
            final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(cursor, "isStared");
            final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "reply_msg_id");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(cursor, "createdDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(cursor, "createdBy");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(cursor, "mediaStatus");
            final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(cursor, "msgLocalUrl");
            final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(cursor, "msgThumbnailURL");
            final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(cursor, "msgURL");
            final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "senderThumbnailUrl");
            final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(cursor, "senderAvatartUrl");
            final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(cursor, "nameColor");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            // The list is sized from getCount, so it does not grow while it fills.
            final List<MessageChatView> _result = new ArrayList<MessageChatView>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MessageChatView _item;
              final Integer _tmpId;
              // id is read as a nullable Integer with an explicit isNull test, because getInt
              // alone cannot express NULL.
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpEventId;
              _tmpEventId = cursor.getString(_cursorIndexOfEventId);
              final MessageType _tmpType;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfType);
              _tmpType = __messageTypeConverter.toType(_tmp);
              final String _tmpBody;
              _tmpBody = cursor.getString(_cursorIndexOfBody);
              final Boolean _tmpIsForward;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfIsForward)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfIsForward);
              }
              // Decodes NULL to null, 0 to false and any other number to true, so a stored 2 would
              // also read as true.
              _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpForwardMsgId;
              _tmpForwardMsgId = cursor.getString(_cursorIndexOfForwardMsgId);
              final Boolean _tmpIsStared;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsStared)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsStared);
              }
              _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpReplyMsgId;
              _tmpReplyMsgId = cursor.getString(_cursorIndexOfReplyMsgId);
              final long _tmpCreatedDate;
              _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
              final String _tmpCreatedBy;
              _tmpCreatedBy = cursor.getString(_cursorIndexOfCreatedBy);
              final String _tmpRoomId;
              _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
              final MessageStatus _tmpStatus;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfStatus);
              // Status and media status are read as ints and mapped back through the same
              // converters that wrote them.
              _tmpStatus = __messageStatusConverter.toType(_tmp_3);
              final MediaStatus _tmpMediaStatus;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfMediaStatus);
              _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
              final String _tmpMsgLocalUrl;
              _tmpMsgLocalUrl = cursor.getString(_cursorIndexOfMsgLocalUrl);
              final String _tmpMsgThumbnailURL;
              _tmpMsgThumbnailURL = cursor.getString(_cursorIndexOfMsgThumbnailURL);
              final String _tmpMsgURL;
              _tmpMsgURL = cursor.getString(_cursorIndexOfMsgURL);
              final String _tmpSenderThumbnailUrl;
              _tmpSenderThumbnailUrl = cursor.getString(_cursorIndexOfSenderThumbnailUrl);
              final String _tmpSenderAvatartUrl;
              _tmpSenderAvatartUrl = cursor.getString(_cursorIndexOfSenderAvatartUrl);
              final int _tmpNameColor;
              // nameColor comes from the LEFT JOIN and is read with getInt without a null test,
              // unlike the Integer and Boolean columns above.
              _tmpNameColor = cursor.getInt(_cursorIndexOfNameColor);
              final String _tmpSenderName;
              _tmpSenderName = cursor.getString(_cursorIndexOfSenderName);
              final String _tmpSenderNickname;
              _tmpSenderNickname = cursor.getString(_cursorIndexOfSenderNickname);
              // The constructor order differs from the SELECT order; for example, roomId is third
              // here. Every MessageChatView built in this class passes null as the final argument.
              _item = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,_tmpReplyMsgId,_tmpForwardMsgId,null);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }).asPagingSourceFactory().invoke();
  }

  /**
   * Blocking, unpaged form of the chat query, with the same joins and sender name columns. It has
   * no m.delivery filter and no ORDER BY, so delivery rows are included and row order is whatever
   * SQLite produces.
   */
  @Override
  public List<MessageChatView> getAllMessagesForChat(String roomId) {
    final String _sql = "\n        Select \n        roommessage.id, roommessage.eventId,roommessage.type,roommessage.body,roommessage.isForward,roommessage.forward_msg_id,roommessage.isStared,roommessage.reply_msg_id,\n        roommessage.createdDate,roommessage.createdBy,roommessage.roomId,roommessage.status,roommessage.mediaStatus,\n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        UserEntity.thumbnailUrl'senderThumbnailUrl',UserEntity.avatarUrl'senderAvatartUrl',\n        RoomMember.nameColor'nameColor',\n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessage\n        left JOIN UserEntity on UserEntity.id=roommessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=roommessage.createdBy and RoomMember.roomId=roommessage.roomId)\n        \n        where RoomMessage.roomId=? \n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // The guard runs after binding but before the query, so a misuse fails before any cursor is
    // opened.
    __db.assertNotSuspendingTransaction();
    // DBUtil.query opens the cursor directly: the false flag skips copying it into an in-memory
    // cursor, and the null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgLocalUrl");
      final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgThumbnailURL");
      final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgURL");
      final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderThumbnailUrl");
      final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAvatartUrl");
      final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nameColor");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      // One MessageChatView is built per row, with the same mapping as the paged timeline's row
      // converter.
      final List<MessageChatView> _result = new ArrayList<MessageChatView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageChatView _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final Boolean _tmpIsForward;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpForwardMsgId;
        _tmpForwardMsgId = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpReplyMsgId;
        _tmpReplyMsgId = _cursor.getString(_cursorIndexOfReplyMsgId);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageStatus _tmpStatus;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_3);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
        final String _tmpMsgLocalUrl;
        _tmpMsgLocalUrl = _cursor.getString(_cursorIndexOfMsgLocalUrl);
        final String _tmpMsgThumbnailURL;
        _tmpMsgThumbnailURL = _cursor.getString(_cursorIndexOfMsgThumbnailURL);
        final String _tmpMsgURL;
        _tmpMsgURL = _cursor.getString(_cursorIndexOfMsgURL);
        final String _tmpSenderThumbnailUrl;
        _tmpSenderThumbnailUrl = _cursor.getString(_cursorIndexOfSenderThumbnailUrl);
        final String _tmpSenderAvatartUrl;
        _tmpSenderAvatartUrl = _cursor.getString(_cursorIndexOfSenderAvatartUrl);
        final int _tmpNameColor;
        _tmpNameColor = _cursor.getInt(_cursorIndexOfNameColor);
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        final String _tmpSenderNickname;
        _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname);
        _item = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,_tmpReplyMsgId,_tmpForwardMsgId,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Paged timeline built like getMessagesForChat, but selected from RoomMessage aliased as
   * MainMessage. A second RoomMessage join, aliased ReplyMessage, and its own UserEntity join add
   * reply columns and reply sender names to the SELECT. It keeps the m.delivery filter and the
   * newest-first order.
   */
  @Override
  public PagingSource<Integer, MessageChatView> getMessagesForChat2(String roomId) {
    final String _sql = "\n        Select \n            MainMessage.id, MainMessage.eventId,MainMessage.type,MainMessage.body,MainMessage.isForward,MainMessage.forward_msg_id,MainMessage.isStared,MainMessage.reply_msg_id,\n            MainMessage.createdDate,MainMessage.createdBy,MainMessage.roomId,MainMessage.status,MainMessage.mediaStatus,\n            MainMessage.localFilePath'msgLocalUrl',MainMessage.thumbnailUrl'msgThumbnailURL',MainMessage.url'msgURL',\n\n            ReplyMessage.id\"replyMessageId\",\n            ReplyMessage.eventId\"replyEventId\",\n            ReplyMessage.type\"replyMessageType\",\n            ReplyMessage.body\"replyMessageBody\",\n            ReplyMessage.createdDate\"replyCreatedDate\",\n            ReplyMessage.createdBy\"replyCreatedBy\",\n            ReplyMessage.localFilePath'replyLocalUrl',ReplyMessage.thumbnailUrl'replyThumbnailURL',ReplyMessage.url'replyURL',\n\n\n            MainUserEntity.thumbnailUrl'senderThumbnailUrl',MainUserEntity.avatarUrl'senderAvatartUrl',\n            ReplyUserEntity.thumbnailUrl'senderThumbnailUrl',ReplyUserEntity.avatarUrl'senderAvatartUrl',\n            RoomMember.nameColor'nameColor',\n            CASE WHEN MainUserEntity.localName IS \"\"\n                   THEN MainUserEntity.id \n                   ELSE MainUserEntity.localName\n                   END AS senderName\n                           ,\n             CASE WHEN MainUserEntity.localName IS \"\" and MainUserEntity.name!=\"\"\n                           THEN \"  ~\"|| MainUserEntity.name\n                    ELSE \"\"\n                    END AS senderNickname,\n\n            CASE WHEN ReplyUserEntity.localName IS \"\"\n                   THEN ReplyUserEntity.id \n                   ELSE ReplyUserEntity.localName\n                   END AS replySenderName,\n             CASE WHEN ReplyUserEntity.localName IS \"\" and ReplyUserEntity.name!=\"\"\n                           THEN \"  ~\"|| ReplyUserEntity.name\n                    ELSE \"\"\n                    END AS replySenderNickname\n\n        from RoomMessage as MainMessage\n        left JOIN UserEntity as MainUserEntity on MainUserEntity.id=MainMessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=MainMessage.createdBy and RoomMember.roomId=MainMessage.roomId)\n        left join RoomMessage as ReplyMessage on MainMessage.eventId=MainMessage.reply_msg_id\n        left JOIN UserEntity as ReplyUserEntity on ReplyUserEntity.id=ReplyMessage.createdBy\n        where MainMessage.roomId=?  and MainMessage.type!=\"m.delivery\" order by MainMessage.createdDate DESC\n   ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    return(new DataSource.Factory<Integer, MessageChatView>() {
      @Override
      public LimitOffsetDataSource<MessageChatView> create() {
        // Invalidation watches the same three tables as the plain timeline.
        return new LimitOffsetDataSource<MessageChatView>(__db, _statement, false, "RoomMessage",
            "UserEntity",
            "RoomMember") {
          // Main-message and sender columns are read by alias and mapped into MessageChatView with
          // the same constructor call as getMessagesForChat.
          @Override
          protected List<MessageChatView> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(cursor, "isForward");
            final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "forward_msg_id");
            final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(cursor, "isStared");
            final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "reply_msg_id");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(cursor, "createdDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(cursor, "createdBy");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(cursor, "mediaStatus");
            final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(cursor, "msgLocalUrl");
            final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(cursor, "msgThumbnailURL");
            final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(cursor, "msgURL");
            final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "senderThumbnailUrl");
            final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(cursor, "senderAvatartUrl");
            final int _cursorIndexOfSenderThumbnailUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "senderThumbnailUrl");
            final int _cursorIndexOfSenderAvatartUrl1 = CursorUtil.getColumnIndexOrThrow(cursor, "senderAvatartUrl");
            final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(cursor, "nameColor");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            final List<MessageChatView> _result = new ArrayList<MessageChatView>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MessageChatView _item;
              final Integer _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpEventId;
              _tmpEventId = cursor.getString(_cursorIndexOfEventId);
              final MessageType _tmpType;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfType);
              _tmpType = __messageTypeConverter.toType(_tmp);
              final String _tmpBody;
              _tmpBody = cursor.getString(_cursorIndexOfBody);
              final Boolean _tmpIsForward;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfIsForward)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfIsForward);
              }
              _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpForwardMsgId;
              _tmpForwardMsgId = cursor.getString(_cursorIndexOfForwardMsgId);
              final Boolean _tmpIsStared;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsStared)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsStared);
              }
              _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpReplyMsgId;
              _tmpReplyMsgId = cursor.getString(_cursorIndexOfReplyMsgId);
              final long _tmpCreatedDate;
              _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
              final String _tmpCreatedBy;
              _tmpCreatedBy = cursor.getString(_cursorIndexOfCreatedBy);
              final String _tmpRoomId;
              _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
              final MessageStatus _tmpStatus;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = __messageStatusConverter.toType(_tmp_3);
              final MediaStatus _tmpMediaStatus;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfMediaStatus);
              _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
              final String _tmpMsgLocalUrl;
              _tmpMsgLocalUrl = cursor.getString(_cursorIndexOfMsgLocalUrl);
              final String _tmpMsgThumbnailURL;
              _tmpMsgThumbnailURL = cursor.getString(_cursorIndexOfMsgThumbnailURL);
              final String _tmpMsgURL;
              _tmpMsgURL = cursor.getString(_cursorIndexOfMsgURL);
              final String _tmpSenderThumbnailUrl;
              _tmpSenderThumbnailUrl = cursor.getString(_cursorIndexOfSenderThumbnailUrl);
              final String _tmpSenderAvatartUrl;
              _tmpSenderAvatartUrl = cursor.getString(_cursorIndexOfSenderAvatartUrl);
              final String _tmpSenderThumbnailUrl1;
              _tmpSenderThumbnailUrl1 = cursor.getString(_cursorIndexOfSenderThumbnailUrl1);
              final String _tmpSenderAvatartUrl1;
              _tmpSenderAvatartUrl1 = cursor.getString(_cursorIndexOfSenderAvatartUrl1);
              final int _tmpNameColor;
              _tmpNameColor = cursor.getInt(_cursorIndexOfNameColor);
              final String _tmpSenderName;
              _tmpSenderName = cursor.getString(_cursorIndexOfSenderName);
              final String _tmpSenderNickname;
              _tmpSenderNickname = cursor.getString(_cursorIndexOfSenderNickname);
              _item = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,_tmpReplyMsgId,_tmpForwardMsgId,null);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }).asPagingSourceFactory().invoke();
  }

  /**
   * Flow that re-runs a one-column query whenever RoomMessage changes. It emits the eventId of the
   * first row returned, or null when the room has no non-delivery messages. The query has no ORDER
   * BY, so which row comes first is left to SQLite.
   */
  @Override
  public Flow<String> onNewMessage(String roomId) {
    final String _sql = "\n            Select eventId from RoomMessage \n            where roomId=? and RoomMessage.type!=\"m.delivery\"\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // The false flag means each run is not wrapped in a transaction. The String array names the
    // tables whose changes trigger a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"RoomMessage"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first row is read, and any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement must outlive every re-run of the flow, so it is released in finalize,
      // when the callable is garbage collected, rather than after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Paged list of a room's messages whose isStared column is exactly 1, newest createdDate first,
   * with the same sender joins as the timeline. A star stored as NULL or 0 is excluded.
   */
  @Override
  public PagingSource<Integer, MessageChatView> getStarredMessages(String roomId) {
    final String _sql = "\n        Select \n        roommessage.id, roommessage.eventId,roommessage.type,roommessage.body,roommessage.isForward,roommessage.forward_msg_id,roommessage.isStared,roommessage.reply_msg_id,\n        roommessage.createdDate,roommessage.createdBy,roommessage.roomId,roommessage.status,roommessage.mediaStatus,\n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        UserEntity.thumbnailUrl'senderThumbnailUrl',UserEntity.avatarUrl'senderAvatartUrl',\n                RoomMember.nameColor'nameColor',\n\n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessage\n        left JOIN UserEntity on UserEntity.id=roommessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=roommessage.createdBy and RoomMember.roomId=roommessage.roomId)\n\n        where RoomMessage.roomId=? and RoomMessage.isStared=1 and RoomMessage.status!=\"m.delivery\" order by createdDate DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    return(new DataSource.Factory<Integer, MessageChatView>() {
      @Override
      public LimitOffsetDataSource<MessageChatView> create() {
        // Starred pages are invalidated by changes to the same three tables as the timeline, so
        // unstarring a message through setStarMessage refreshes them.
        return new LimitOffsetDataSource<MessageChatView>(__db, _statement, false, "RoomMessage",
            "UserEntity",
            "RoomMember") {
          @Override
          protected List<MessageChatView> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(cursor, "isForward");
            final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "forward_msg_id");
            final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(cursor, "isStared");
            final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "reply_msg_id");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(cursor, "createdDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(cursor, "createdBy");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(cursor, "mediaStatus");
            final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(cursor, "msgLocalUrl");
            final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(cursor, "msgThumbnailURL");
            final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(cursor, "msgURL");
            final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "senderThumbnailUrl");
            final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(cursor, "senderAvatartUrl");
            final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(cursor, "nameColor");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            final List<MessageChatView> _result = new ArrayList<MessageChatView>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MessageChatView _item;
              final Integer _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpEventId;
              _tmpEventId = cursor.getString(_cursorIndexOfEventId);
              final MessageType _tmpType;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfType);
              _tmpType = __messageTypeConverter.toType(_tmp);
              final String _tmpBody;
              _tmpBody = cursor.getString(_cursorIndexOfBody);
              final Boolean _tmpIsForward;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfIsForward)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfIsForward);
              }
              _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
              final String _tmpForwardMsgId;
              _tmpForwardMsgId = cursor.getString(_cursorIndexOfForwardMsgId);
              final Boolean _tmpIsStared;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsStared)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsStared);
              }
              _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
              final String _tmpReplyMsgId;
              _tmpReplyMsgId = cursor.getString(_cursorIndexOfReplyMsgId);
              final long _tmpCreatedDate;
              _tmpCreatedDate = cursor.getLong(_cursorIndexOfCreatedDate);
              final String _tmpCreatedBy;
              _tmpCreatedBy = cursor.getString(_cursorIndexOfCreatedBy);
              final String _tmpRoomId;
              _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
              final MessageStatus _tmpStatus;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = __messageStatusConverter.toType(_tmp_3);
              final MediaStatus _tmpMediaStatus;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfMediaStatus);
              _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
              final String _tmpMsgLocalUrl;
              _tmpMsgLocalUrl = cursor.getString(_cursorIndexOfMsgLocalUrl);
              final String _tmpMsgThumbnailURL;
              _tmpMsgThumbnailURL = cursor.getString(_cursorIndexOfMsgThumbnailURL);
              final String _tmpMsgURL;
              _tmpMsgURL = cursor.getString(_cursorIndexOfMsgURL);
              final String _tmpSenderThumbnailUrl;
              _tmpSenderThumbnailUrl = cursor.getString(_cursorIndexOfSenderThumbnailUrl);
              final String _tmpSenderAvatartUrl;
              _tmpSenderAvatartUrl = cursor.getString(_cursorIndexOfSenderAvatartUrl);
              final int _tmpNameColor;
              _tmpNameColor = cursor.getInt(_cursorIndexOfNameColor);
              final String _tmpSenderName;
              _tmpSenderName = cursor.getString(_cursorIndexOfSenderName);
              final String _tmpSenderNickname;
              _tmpSenderNickname = cursor.getString(_cursorIndexOfSenderNickname);
              _item = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,_tmpReplyMsgId,_tmpForwardMsgId,null);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }).asPagingSourceFactory().invoke();
  }

  /**
   * Blocking lookup of one message with sender details by eventId alone, across all rooms; it
   * returns the first matching row or null. Unlike the timeline queries, its SELECT has no
   * reply_msg_id column.
   */
  @Override
  public MessageChatView getReplyMessage(String eventId) {
    final String _sql = "\n        Select \n        roommessage.id, roommessage.eventId,roommessage.type,roommessage.body,roommessage.isForward,roommessage.forward_msg_id,roommessage.isStared,\n        roommessage.createdDate,roommessage.createdBy,roommessage.roomId,roommessage.status,roommessage.mediaStatus,\n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        UserEntity.thumbnailUrl'senderThumbnailUrl',UserEntity.avatarUrl'senderAvatartUrl',\n                RoomMember.nameColor'nameColor',\n\n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessage\n        left JOIN UserEntity on UserEntity.id=roommessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=roommessage.createdBy and RoomMember.roomId=roommessage.roomId)\n\n        where RoomMessage.eventId=? \n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (eventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, eventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgLocalUrl");
      final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgThumbnailURL");
      final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgURL");
      final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderThumbnailUrl");
      final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAvatartUrl");
      final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nameColor");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final MessageChatView _result;
      // moveToFirst is false on an empty result, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final Boolean _tmpIsForward;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpForwardMsgId;
        _tmpForwardMsgId = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageStatus _tmpStatus;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_3);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
        final String _tmpMsgLocalUrl;
        _tmpMsgLocalUrl = _cursor.getString(_cursorIndexOfMsgLocalUrl);
        final String _tmpMsgThumbnailURL;
        _tmpMsgThumbnailURL = _cursor.getString(_cursorIndexOfMsgThumbnailURL);
        final String _tmpMsgURL;
        _tmpMsgURL = _cursor.getString(_cursorIndexOfMsgURL);
        final String _tmpSenderThumbnailUrl;
        _tmpSenderThumbnailUrl = _cursor.getString(_cursorIndexOfSenderThumbnailUrl);
        final String _tmpSenderAvatartUrl;
        _tmpSenderAvatartUrl = _cursor.getString(_cursorIndexOfSenderAvatartUrl);
        final int _tmpNameColor;
        _tmpNameColor = _cursor.getInt(_cursorIndexOfNameColor);
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        final String _tmpSenderNickname;
        _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname);
        // The reply id argument is null because the SELECT has no reply_msg_id column; looking it
        // up by name would throw.
        _result = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,null,_tmpForwardMsgId,null);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Numbers a room's messages: for every row a, it counts the rows b of the same room whose id is
   * at most a.id. That makes cnt the 1-based rank of the row by id. For example, ids 3, 7 and 9
   * give cnt 1, 2 and 3 whatever their createdDate.
   */
  @Override
  public List<RowCountNumber> getRowNumber(String roomid) {
    // Two placeholders, both the room id: the first filters the counted rows b and the second
    // filters the listed rows a.
    final String _sql = "\n       select id, createdDate, (select count(*) from RoomMessage b  where a.id >= b.id and b.roomId=?  ) as cnt\n        from RoomMessage a where a.roomId=?\n\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (roomid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomid);
    }
    // The same roomid is bound again at position 2. A null roomid binds NULL twice and yields an
    // empty list.
    if (roomid == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, roomid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt");
      final List<RowCountNumber> _result = new ArrayList<RowCountNumber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RowCountNumber _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final Integer _tmpCnt;
        if (_cursor.isNull(_cursorIndexOfCnt)) {
          _tmpCnt = null;
        } else {
          _tmpCnt = _cursor.getInt(_cursorIndexOfCnt);
        }
        // RowCountNumber takes cnt first, then id, then createdDate, which is not the SELECT
        // order.
        _item = new RowCountNumber(_tmpCnt,_tmpId,_tmpCreatedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one match from a search over a room's bodies, ordered by id from highest to lowest,
   * skipping m.emote rows. offset 0 gives the highest matching id and offset 1 the next lower one.
   * An offset past the last match gives null.
   */
  @Override
  public MessageSearchResult getNextSearchResultId(String roomId, String keyword, int offset) {
    // The keyword is used as a LIKE pattern exactly as passed, so any % or _ wildcards must
    // already be in it. Without them, 'hi' matches only a body equal to hi, ignoring ASCII case. A
    // NULL body never matches.
    final String _sql = "\n                select id, body, type from RoomMessage \n                where roomId= ? AND body like ? AND\n                type <> 'm.emote'\n                order by id desc limit 1 offset ?\n                ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    if (keyword == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, keyword);
    }
    // The offset binds to OFFSET after LIMIT 1, so raising it by one steps to the next older
    // match.
    _statement.bindLong(3, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final MessageSearchResult _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // Here id is read with getInt into a primitive, without the isNull test the other readers
        // use.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        _result = new MessageSearchResult(_tmpId,_tmpBody,_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the local id of the first row with this eventId, or 0 when there is none.
   * getReplyPosition runs the same SQL and returns the same value.
   */
  @Override
  public int getSingleMessage(String EventId) {
    final String _sql = "Select id from RoomMessage where eventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (EventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, EventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first row counts if several share the eventId, and getInt(0) reads the single
      // selected column.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the full first row with the given eventId as a MessageEntity, or null when there is
   * none. getMessage(String) runs identical SQL.
   */
  @Override
  public MessageEntity isMessageExist(String EventId) {
    final String _sql = "Select * from RoomMessage where eventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (EventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, EventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * is mapped by column name, so these lookups do not depend on the table's column
      // order.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final MessageEntity _result;
      if(_cursor.moveToFirst()) {
        // Here id is read as Long, matching MessageEntity, while the chat views read it as
        // Integer.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final MessageStatus _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_1);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_2);
        final int _tmpView;
        _tmpView = _cursor.getInt(_cursorIndexOfView);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpReply_msg_id;
        _tmpReply_msg_id = _cursor.getString(_cursorIndexOfReplyMsgId);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final Boolean _tmpIsForward;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_3 == null ? null : _tmp_3 != 0;
        final String _tmpForward_msg_id;
        _tmpForward_msg_id = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        // Arguments follow the same order as the INSERT column list used by bind.
        _result = new MessageEntity(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpView,_tmpBody,_tmpUrl,_tmpReply_msg_id,_tmpThumbnailUrl,_tmpLocalFilePath,_tmpCreatedDate,_tmpIsForward,_tmpForward_msg_id,_tmpIsStared,_tmpCreatedBy);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full row by local id, or null when no row has that id.
   */
  @Override
  public MessageEntity getMessage(long msgId) {
    final String _sql = "Select * from RoomMessage where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, msgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final MessageEntity _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final MessageStatus _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_1);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_2);
        final int _tmpView;
        _tmpView = _cursor.getInt(_cursorIndexOfView);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpReply_msg_id;
        _tmpReply_msg_id = _cursor.getString(_cursorIndexOfReplyMsgId);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final Boolean _tmpIsForward;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_3 == null ? null : _tmp_3 != 0;
        final String _tmpForward_msg_id;
        _tmpForward_msg_id = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _result = new MessageEntity(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpView,_tmpBody,_tmpUrl,_tmpReply_msg_id,_tmpThumbnailUrl,_tmpLocalFilePath,_tmpCreatedDate,_tmpIsForward,_tmpForward_msg_id,_tmpIsStared,_tmpCreatedBy);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The msgId string is matched against eventId, not id. The result equals isMessageExist for the
   * same value.
   */
  @Override
  public MessageEntity getMessage(String msgId) {
    final String _sql = "Select * from RoomMessage where eventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (msgId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final MessageEntity _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final MessageStatus _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_1);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_2);
        final int _tmpView;
        _tmpView = _cursor.getInt(_cursorIndexOfView);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpReply_msg_id;
        _tmpReply_msg_id = _cursor.getString(_cursorIndexOfReplyMsgId);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final Boolean _tmpIsForward;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_3 == null ? null : _tmp_3 != 0;
        final String _tmpForward_msg_id;
        _tmpForward_msg_id = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _result = new MessageEntity(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpView,_tmpBody,_tmpUrl,_tmpReply_msg_id,_tmpThumbnailUrl,_tmpLocalFilePath,_tmpCreatedDate,_tmpIsForward,_tmpForward_msg_id,_tmpIsStared,_tmpCreatedBy);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the converted status of one row by local id, or null when no row has that id, so a
   * missing row is told apart from any stored status.
   */
  @Override
  public MessageStatus getMessageStatus(long msgId) {
    final String _sql = "Select status from RoomMessage where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, msgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final MessageStatus _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = __messageStatusConverter.toType(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Newest message of a room by createdDate, skipping rows that removeMessageGroup marked
   * m.delete; m.delivery rows can still be returned. An empty room gives null.
   */
  @Override
  public MessageEntity getLatestMessageForChat(String roomId) {
    // LIMIT 1 after ORDER BY createdDate DESC keeps only the newest row; rows with equal
    // createdDate are left in SQLite's order.
    final String _sql = "Select * from RoomMessage where RoomMessage.roomId=? and RoomMessage.type!='m.delete' ORDER BY createdDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final MessageEntity _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final MessageStatus _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_1);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_2);
        final int _tmpView;
        _tmpView = _cursor.getInt(_cursorIndexOfView);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpReply_msg_id;
        _tmpReply_msg_id = _cursor.getString(_cursorIndexOfReplyMsgId);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final Boolean _tmpIsForward;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_3 == null ? null : _tmp_3 != 0;
        final String _tmpForward_msg_id;
        _tmpForward_msg_id = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _result = new MessageEntity(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpView,_tmpBody,_tmpUrl,_tmpReply_msg_id,_tmpThumbnailUrl,_tmpLocalFilePath,_tmpCreatedDate,_tmpIsForward,_tmpForward_msg_id,_tmpIsStared,_tmpCreatedBy);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getLatestMessageForChat, but it also skips m.delivery rows, so the result is the
   * newest row that is neither marked deleted nor a delivery record.
   */
  @Override
  public MessageEntity getLatestMessageForChat2(String roomId) {
    final String _sql = "Select * from RoomMessage where RoomMessage.roomId=? and RoomMessage.type!='m.delete'and RoomMessage.type!='m.delivery' ORDER BY createdDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final MessageEntity _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final MessageStatus _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_1);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_2);
        final int _tmpView;
        _tmpView = _cursor.getInt(_cursorIndexOfView);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpReply_msg_id;
        _tmpReply_msg_id = _cursor.getString(_cursorIndexOfReplyMsgId);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpLocalFilePath;
        _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final Boolean _tmpIsForward;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_3 == null ? null : _tmp_3 != 0;
        final String _tmpForward_msg_id;
        _tmpForward_msg_id = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_4 == null ? null : _tmp_4 != 0;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _result = new MessageEntity(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpView,_tmpBody,_tmpUrl,_tmpReply_msg_id,_tmpThumbnailUrl,_tmpLocalFilePath,_tmpCreatedDate,_tmpIsForward,_tmpForward_msg_id,_tmpIsStared,_tmpCreatedBy);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The value is the id column of the first row whose eventId matches, as in getSingleMessage; 0
   * means no row matched.
   */
  @Override
  public int getReplyPosition(String EventId) {
    final String _sql = "Select id from RoomMessage where eventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (EventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, EventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData list of a room's rows whose type is m.video, m.image, m.audio, m.notice or m.file. It
   * is re-queried whenever RoomMessage changes while the LiveData is active. There is no ORDER BY,
   * so the list order follows SQLite.
   */
  @Override
  public LiveData<List<MediaMessageView>> getMediaMessage(String roomId) {
    final String _sql = "\n        Select   \n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        roommessage.id'id',  roommessage.type'type',  roommessage.createdBy'createdBy',roommessage.isStared,\n        roommessage.body 'body'\n        from RoomMessage \n        where (type=\"m.video\" or type=\"m.image\" or type=\"m.audio\" or type=\"m.notice\" or type=\"m.file\") and roomId=?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // createLiveData runs the callable on Room's query executor when the LiveData becomes active
    // and again after each invalidation of RoomMessage. Only that table is watched.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RoomMessage"}, false, new Callable<List<MediaMessageView>>() {
      @Override
      public List<MediaMessageView> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgLocalUrl");
          final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgThumbnailURL");
          final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgURL");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final List<MediaMessageView> _result = new ArrayList<MediaMessageView>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaMessageView _item;
            final String _tmpMsgLocalUrl;
            _tmpMsgLocalUrl = _cursor.getString(_cursorIndexOfMsgLocalUrl);
            final String _tmpMsgThumbnailURL;
            _tmpMsgThumbnailURL = _cursor.getString(_cursorIndexOfMsgThumbnailURL);
            final String _tmpMsgURL;
            _tmpMsgURL = _cursor.getString(_cursorIndexOfMsgURL);
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final MessageType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __messageTypeConverter.toType(_tmp);
            final String _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
            final Boolean _tmpIsStared;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsStared)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsStared);
            }
            _tmpIsStared = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            // MediaMessageView takes id, type, url, thumbnail, local path, star, creator and body
            // in that order.
            _item = new MediaMessageView(_tmpId,_tmpType,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpIsStared,_tmpCreatedBy,_tmpBody);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is re-used by every re-run of the LiveData, so it is released only when
        // the callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * One-shot suspend read of the eventIds in a room whose stored status number is below 3, sent by
   * someone other than me, and not of type m.delivery. A null me binds NULL; createdBy!=NULL is
   * never true, so the list comes back empty.
   */
  @Override
  public Object getMessageUnRead(String roomId, String me,
      Continuation<? super List<String>> continuation) {
    final String _sql = "\n        Select   \n       eventId\n        from RoomMessage \n        where status < 3 and roomId=? and createdBy!=? and type!=\"m.delivery\"\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    if (me == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, me);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction. The cancellation signal is handed to
    // CoroutinesRoom.execute together with the continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after its single run, because this callable, unlike the Flow
          // and LiveData readers, does not run again.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Flow form of getMessageUnRead with identical SQL. It emits a fresh list of matching eventIds
   * each time RoomMessage changes, so the list shrinks as statuses of 3 or more are written.
   */
  @Override
  public Flow<List<String>> countUnRead(String roomId, String me) {
    final String _sql = "\n        Select  eventId\n        from RoomMessage \n        where status < 3 and roomId=? and createdBy!=? and type!=\"m.delivery\"\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    if (me == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, me);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"RoomMessage"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept until finalize because the flow re-runs the same bound statement after every
        // change.
        _statement.release();
      }
    });
  }

  /**
   * Suspend read of every row of a given type across all rooms, mapped to full MessageEntity
   * objects. If the converter returns null for the type, NULL is bound and type=NULL matches
   * nothing.
   */
  @Override
  public Object getMessagesByType(MessageType type, Continuation<? super List<MessageEntity>> continuation) {
    final String _sql = "Select * from RoomMessage where type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    // The type is converted to its stored text before binding, matching how bind and
    // redirectMessage store it.
    _tmp = __messageTypeConverter.fromType(type);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
          final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
          final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
          final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpRoomId;
            _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            final MessageType _tmpType;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _tmpType = __messageTypeConverter.toType(_tmp_1);
            final MessageStatus _tmpStatus;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __messageStatusConverter.toType(_tmp_2);
            final MediaStatus _tmpMediaStatus;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMediaStatus);
            _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_3);
            final int _tmpView;
            _tmpView = _cursor.getInt(_cursorIndexOfView);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpReply_msg_id;
            _tmpReply_msg_id = _cursor.getString(_cursorIndexOfReplyMsgId);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpLocalFilePath;
            _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            final long _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            final Boolean _tmpIsForward;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIsForward)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsForward);
            }
            _tmpIsForward = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpForward_msg_id;
            _tmpForward_msg_id = _cursor.getString(_cursorIndexOfForwardMsgId);
            final Boolean _tmpIsStared;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsStared)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsStared);
            }
            _tmpIsStared = _tmp_5 == null ? null : _tmp_5 != 0;
            final String _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
            _item = new MessageEntity(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpView,_tmpBody,_tmpUrl,_tmpReply_msg_id,_tmpThumbnailUrl,_tmpLocalFilePath,_tmpCreatedDate,_tmpIsForward,_tmpForward_msg_id,_tmpIsStared,_tmpCreatedBy);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, as in getMessageUnRead, because this callable executes
          // once.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * LiveData of one message with sender details, selected by room and local id. It is re-queried
   * when RoomMessage, UserEntity or RoomMember changes, so a new sender name or color is picked
   * up. Its value is null while no such row exists or when the row is an m.delivery message.
   */
  @Override
  public LiveData<MessageChatView> getMessagesSingle(String roomId, int id) {
    final String _sql = "\n        Select \n        roommessage.id, roommessage.eventId,roommessage.type,roommessage.body,roommessage.isForward,roommessage.forward_msg_id,roommessage.isStared,roommessage.reply_msg_id,\n        roommessage.createdDate,roommessage.createdBy,roommessage.roomId,roommessage.status,roommessage.mediaStatus,\n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        UserEntity.thumbnailUrl'senderThumbnailUrl',UserEntity.avatarUrl'senderAvatartUrl',\n        RoomMember.nameColor'nameColor',\n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessage\n        left JOIN UserEntity on UserEntity.id=roommessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=roommessage.createdBy and RoomMember.roomId=roommessage.roomId)\n        where RoomMessage.roomId=?  and RoomMessage.id=? and RoomMessage.type!=\"m.delivery\" order by createdDate DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    _statement.bindLong(2, id);
    // Unlike getMediaMessage, this LiveData watches all three joined tables, because the sender
    // columns come from UserEntity and RoomMember.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RoomMessage","UserEntity","RoomMember"}, false, new Callable<MessageChatView>() {
      @Override
      public MessageChatView call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
          final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
          final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
          final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
          final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgLocalUrl");
          final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgThumbnailURL");
          final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgURL");
          final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderThumbnailUrl");
          final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAvatartUrl");
          final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nameColor");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
          final MessageChatView _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final MessageType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __messageTypeConverter.toType(_tmp);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final Boolean _tmpIsForward;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsForward)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsForward);
            }
            _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpForwardMsgId;
            _tmpForwardMsgId = _cursor.getString(_cursorIndexOfForwardMsgId);
            final Boolean _tmpIsStared;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsStared)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsStared);
            }
            _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpReplyMsgId;
            _tmpReplyMsgId = _cursor.getString(_cursorIndexOfReplyMsgId);
            final long _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            final String _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
            final String _tmpRoomId;
            _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            final MessageStatus _tmpStatus;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __messageStatusConverter.toType(_tmp_3);
            final MediaStatus _tmpMediaStatus;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfMediaStatus);
            _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
            final String _tmpMsgLocalUrl;
            _tmpMsgLocalUrl = _cursor.getString(_cursorIndexOfMsgLocalUrl);
            final String _tmpMsgThumbnailURL;
            _tmpMsgThumbnailURL = _cursor.getString(_cursorIndexOfMsgThumbnailURL);
            final String _tmpMsgURL;
            _tmpMsgURL = _cursor.getString(_cursorIndexOfMsgURL);
            final String _tmpSenderThumbnailUrl;
            _tmpSenderThumbnailUrl = _cursor.getString(_cursorIndexOfSenderThumbnailUrl);
            final String _tmpSenderAvatartUrl;
            _tmpSenderAvatartUrl = _cursor.getString(_cursorIndexOfSenderAvatartUrl);
            final int _tmpNameColor;
            _tmpNameColor = _cursor.getInt(_cursorIndexOfNameColor);
            final String _tmpSenderName;
            _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            final String _tmpSenderNickname;
            _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname);
            _result = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,_tmpReplyMsgId,_tmpForwardMsgId,null);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of one message with sender details by room and eventId, excluding m.delivery
   * rows. It returns the newest match by createdDate, or null when none exists.
   */
  @Override
  public MessageChatView getOriginalMessageReply(String roomId, String eventID) {
    final String _sql = "\n        Select \n        roommessage.id, roommessage.eventId,roommessage.type,roommessage.body,roommessage.isForward,roommessage.forward_msg_id,roommessage.isStared,roommessage.reply_msg_id,\n        roommessage.createdDate,roommessage.createdBy,roommessage.roomId,roommessage.status,roommessage.mediaStatus,\n        roommessage.localFilePath'msgLocalUrl',roommessage.thumbnailUrl'msgThumbnailURL',roommessage.url'msgURL',\n        UserEntity.thumbnailUrl'senderThumbnailUrl',UserEntity.avatarUrl'senderAvatartUrl',\n        RoomMember.nameColor'nameColor',\n        CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n        from RoomMessage\n        left JOIN UserEntity on UserEntity.id=roommessage.createdBy\n        left JOIN RoomMember on (RoomMember.userId=roommessage.createdBy and RoomMember.roomId=roommessage.roomId)\n        where RoomMessage.roomId=?  and RoomMessage.eventId=? and RoomMessage.type!=\"m.delivery\" order by createdDate DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    if (eventID == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, eventID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfForwardMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "forward_msg_id");
      final int _cursorIndexOfIsStared = CursorUtil.getColumnIndexOrThrow(_cursor, "isStared");
      final int _cursorIndexOfReplyMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_msg_id");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaStatus");
      final int _cursorIndexOfMsgLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgLocalUrl");
      final int _cursorIndexOfMsgThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgThumbnailURL");
      final int _cursorIndexOfMsgURL = CursorUtil.getColumnIndexOrThrow(_cursor, "msgURL");
      final int _cursorIndexOfSenderThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderThumbnailUrl");
      final int _cursorIndexOfSenderAvatartUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAvatartUrl");
      final int _cursorIndexOfNameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nameColor");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final MessageChatView _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final MessageType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __messageTypeConverter.toType(_tmp);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final Boolean _tmpIsForward;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsForward)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsForward);
        }
        _tmpIsForward = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpForwardMsgId;
        _tmpForwardMsgId = _cursor.getString(_cursorIndexOfForwardMsgId);
        final Boolean _tmpIsStared;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsStared)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsStared);
        }
        _tmpIsStared = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpReplyMsgId;
        _tmpReplyMsgId = _cursor.getString(_cursorIndexOfReplyMsgId);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        final MessageStatus _tmpStatus;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __messageStatusConverter.toType(_tmp_3);
        final MediaStatus _tmpMediaStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMediaStatus);
        _tmpMediaStatus = __mediaStatusConverter.toType(_tmp_4);
        final String _tmpMsgLocalUrl;
        _tmpMsgLocalUrl = _cursor.getString(_cursorIndexOfMsgLocalUrl);
        final String _tmpMsgThumbnailURL;
        _tmpMsgThumbnailURL = _cursor.getString(_cursorIndexOfMsgThumbnailURL);
        final String _tmpMsgURL;
        _tmpMsgURL = _cursor.getString(_cursorIndexOfMsgURL);
        final String _tmpSenderThumbnailUrl;
        _tmpSenderThumbnailUrl = _cursor.getString(_cursorIndexOfSenderThumbnailUrl);
        final String _tmpSenderAvatartUrl;
        _tmpSenderAvatartUrl = _cursor.getString(_cursorIndexOfSenderAvatartUrl);
        final int _tmpNameColor;
        _tmpNameColor = _cursor.getInt(_cursorIndexOfNameColor);
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        final String _tmpSenderNickname;
        _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname);
        _result = new MessageChatView(_tmpId,_tmpEventId,_tmpRoomId,_tmpType,_tmpStatus,_tmpMediaStatus,_tmpBody,_tmpCreatedDate,_tmpNameColor,_tmpMsgURL,_tmpMsgThumbnailURL,_tmpMsgLocalUrl,_tmpCreatedBy,_tmpSenderAvatartUrl,_tmpSenderThumbnailUrl,_tmpSenderName,_tmpSenderNickname,_tmpIsForward,_tmpIsStared,_tmpReplyMsgId,_tmpForwardMsgId,null);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that no converters are to be provided from outside. The three converters used here
   * come from this class's own field initializers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
