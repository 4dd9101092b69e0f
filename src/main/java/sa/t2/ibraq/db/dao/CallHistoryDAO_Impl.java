/*
 * Stores call-log rows in the CallHistory table and reads them back, either as plain entities or
 * as a joined view with room and user details. Writes go through one insertion adapter and three
 * reusable delete statements. Each write runs in its own database transaction on the calling
 * thread. The three paged readers share one SELECT that left-joins RoomEntity and UserEntity and
 * derives display names. They differ only in the WHERE clause and map cursor rows to
 * CallHistoryView in the same way. The LiveData and Flow readers re-run their query whenever
 * CallHistory changes; enum columns pass through the converter fields and booleans are stored as 1
 * or 0.
 */
package sa.t2.ibraq.db.dao;

import android.database.Cursor;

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

import kotlinx.coroutines.flow.Flow;

import sa.t2.ibraq.data.model.CallHistoryView;
import sa.t2.ibraq.data.model.CallStatus;
import sa.t2.ibraq.data.model.CallType;
import sa.t2.ibraq.db.converter.CallStatusConverter;
import sa.t2.ibraq.db.converter.CallTypeConverter;
import sa.t2.ibraq.db.converter.RoomTypeConverter;
import sa.t2.ibraq.db.enum_.RoomType;
import sa.t2.ibraq.db.model.CallHistoryEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallHistoryDAO_Impl extends CallHistoryDAO {
  // Database that every statement and query here runs against; it also supplies the transactions
  // and the table-change tracking that the observable readers rely on.
  private final RoomDatabase __db;

  // Writes a whole CallHistoryEntity with INSERT OR IGNORE; it is built once in the constructor
  // and reused for every insert.
  private final EntityInsertionAdapter<CallHistoryEntity> __insertionAdapterOfCallHistoryEntity;

  // Maps CallStatus to and from the integer in the callStatus column; this one instance is used
  // both when binding inserts and when reading rows.
  private final CallStatusConverter __callStatusConverter = new CallStatusConverter();

  private final CallTypeConverter __callTypeConverter = new CallTypeConverter();

  // Used only to read roomType from the joined RoomEntity; nothing in this DAO writes that column.
  private final RoomTypeConverter __roomTypeConverter = new RoomTypeConverter();

  // The delete statements are prepared once and reused across calls, so every acquire must be
  // paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  private final SharedSQLiteStatement __preparedStmtOfRemoveFromLog;

  private final SharedSQLiteStatement __preparedStmtOfWipeLogs;

  // Only the SQL text and bind logic are defined here; the delete statements are prepared against
  // the database when they are first acquired.
  public CallHistoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallHistoryEntity = new EntityInsertionAdapter<CallHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means that a row breaking a uniqueness constraint is dropped silently: the
        // stored row stays as it was and no error reaches the caller.
        return "INSERT OR IGNORE INTO `CallHistory` (`id`,`callStatus`,`callType`,`date`,`endDate`,`startDate`,`roomId`,`isSend`,`isVideo`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallHistoryEntity value) {
        // A null id is bound as SQL NULL, which leaves the stored key to the table definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final Integer _tmp;
        // bindLong unboxes the converter result, so it must not be null or binding throws
        // NullPointerException.
        _tmp = __callStatusConverter.fromType(value.getCallStatus());
        stmt.bindLong(2, _tmp);
        final Integer _tmp_1;
        _tmp_1 = __callTypeConverter.fromType(value.getCallType());
        stmt.bindLong(3, _tmp_1);
        // The three timestamps are primitive longs and are stored as they are, with no conversion.
        stmt.bindLong(4, value.getDate());
        stmt.bindLong(5, value.getEndDate());
        stmt.bindLong(6, value.getStartDate());
        // roomId may be null, but readers that filter on roomId=? never match such rows, because
        // NULL never equals anything in SQL.
        if (value.getRoomId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRoomId());
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0, and every reader treats any non-zero value as true.
        _tmp_2 = value.isSend() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVideo() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
      }
    };
    // Deletes a single call by its id.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from CallHistory where id=?";
        return _query;
      }
    };
    // Deletes every call tied to one room.
    this.__preparedStmtOfRemoveFromLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from CallHistory where roomId=?";
        return _query;
      }
    };
    // Has no WHERE clause, so it empties the whole table.
    this.__preparedStmtOfWipeLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from CallHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CallHistoryEntity call) {
    // Room asserts that this blocking method is not running inside a suspending transaction on
    // this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The insert commits only if setTransactionSuccessful is reached; if the adapter throws, that
    // step is skipped and endTransaction rolls the insert back.
    try {
      __insertionAdapterOfCallHistoryEntity.insert(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final int callId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins, and the finally block releases
    // it after endTransaction even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, callId);
    __db.beginTransaction();
    try {
      // Deleting an id that does not exist changes zero rows and is not an error; the returned row
      // count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public void removeFromLog(final String roomId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFromLog.acquire();
    int _argIndex = 1;
    // A null roomId binds NULL, and roomId=NULL is never true, so the call deletes nothing at all,
    // not even rows whose roomId is null.
    if (roomId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveFromLog.release(_stmt);
    }
  }

  @Override
  public void wipeLogs() {
    __db.assertNotSuspendingTransaction();
    // On an empty table this still commits, changing zero rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfWipeLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfWipeLogs.release(_stmt);
    }
  }

  // The filter is applied with a bare LIKE, so the caller must supply any wildcards. For example,
  // "ab%" matches names starting with ab, while "ab" matches only names equal to ab, ignoring
  // ASCII case. A null filter makes every comparison NULL, so the page is empty. Rows come newest
  // first, ordered by date.
  @Override
  public PagingSource<Integer, CallHistoryView> getCallHistoryPaging(final String filter) {
    // The left joins keep every call row even when it has no matching room or user; in that case
    // groupName, roomType, avatar and the user-derived names are NULL. UserEntity is matched on
    // RoomEntity.name, not on a user column of CallHistory. userName is the user id when localName
    // is the empty string, and localName otherwise. nickName is "  ~" followed by name only when
    // localName is empty and name is not. For example, localName "", name "Sam" and id "u7" give
    // userName "u7" and nickName "  ~Sam". WHERE refers to these aliases, which SQLite allows.
    final String _sql = "Select\n        CallHistory.id ,\n        CallHistory.callType,\n        CallHistory.callStatus,\n        CallHistory.startDate,\n        CallHistory.date,\n        CallHistory.roomId,\n        CallHistory.isVideo,\n        CallHistory.endDate,\n        RoomEntity.name'groupName' ,\n        RoomEntity.type as \"roomType\",\n        UserEntity.avatarUrl as \"avatar\",\n        \n        CASE WHEN UserEntity.localName IS \"\"\n                THEN UserEntity.id\n                ELSE UserEntity.localName\n                END AS userName ,\n        CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS nickName\n                \n        from CALLHISTORY\n        \n\n        left join  RoomEntity on roomId=RoomEntity.id\n        left join UserEntity on UserEntity.id=RoomEntity.name\n        where nickName like ? or userName like ? or groupName like ?\n        order by  CallHistory.date DESC\n        ";
    // There are three placeholders, one per LIKE, and all are bound to the same filter below; this
    // count must match the number of ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    // The query is bound once, and the same statement goes to every data source this factory
    // builds. LimitOffsetDataSource pages through it with LIMIT and OFFSET and watches the three
    // named tables, so a change to any of them invalidates the source. The false argument means
    // pages are not read inside a transaction. asPagingSourceFactory().invoke() produces one
    // PagingSource per method call.
    return new DataSource.Factory<Integer, CallHistoryView>() {
      @Override
      public LimitOffsetDataSource<CallHistoryView> create() {
        return new LimitOffsetDataSource<CallHistoryView>(__db, _statement, false, "CALLHISTORY","RoomEntity","UserEntity") {
          @Override
          protected List<CallHistoryView> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "callType");
            final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(cursor, "callStatus");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(cursor, "isVideo");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(cursor, "roomType");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nickName");
            // The list is sized to the page's row count, so it does not grow while filling.
            final List<CallHistoryView> _result = new ArrayList<CallHistoryView>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CallHistoryView _item;
              final Integer _tmpId;
              // id is the only numeric column checked for NULL; string columns such as groupName
              // or avatar simply come back null.
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getInt(_cursorIndexOfId);
              }
              final CallType _tmpCallType;
              final Integer _tmp;
              _tmp = cursor.getInt(_cursorIndexOfCallType);
              // Stored integers are turned back into enums by the same converters used on insert,
              // so any mapping change affects old rows too.
              _tmpCallType = __callTypeConverter.toType(_tmp);
              final CallStatus _tmpCallStatus;
              final Integer _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfCallStatus);
              _tmpCallStatus = __callStatusConverter.toType(_tmp_1);
              final long _tmpStartDate;
              _tmpStartDate = cursor.getLong(_cursorIndexOfStartDate);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              final String _tmpRoomId;
              _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
              final boolean _tmpIsVideo;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsVideo);
              // Any non-zero stored value reads as true.
              _tmpIsVideo = _tmp_2 != 0;
              final long _tmpEndDate;
              _tmpEndDate = cursor.getLong(_cursorIndexOfEndDate);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              final RoomType _tmpRoomType;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfRoomType);
              // roomType comes from the joined RoomEntity and goes through toStatus rather than a
              // toType method.
              _tmpRoomType = __roomTypeConverter.toStatus(_tmp_3);
              final String _tmpAvatar;
              _tmpAvatar = cursor.getString(_cursorIndexOfAvatar);
              final String _tmpUserName;
              _tmpUserName = cursor.getString(_cursorIndexOfUserName);
              final String _tmpNickName;
              _tmpNickName = cursor.getString(_cursorIndexOfNickName);
              // CallHistoryView takes its arguments by position, in an order that differs from the
              // SELECT list. Status comes before type, then date, endDate and startDate, and
              // nickName comes before groupName. isSend is neither selected nor passed.
              _item = new CallHistoryView(_tmpId,_tmpCallStatus,_tmpCallType,_tmpDate,_tmpEndDate,_tmpStartDate,_tmpRoomId,_tmpIsVideo,_tmpRoomType,_tmpAvatar,_tmpUserName,_tmpNickName,_tmpGroupName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // Same rows and columns as getCallHistoryPaging, but the filter is wrapped in % on both sides,
  // so "am" matches any name containing am. For a call whose room has no matching user, userName
  // is NULL and never matches, and nickName is "", so in practice only groupName can select the
  // row. A null filter turns each pattern into NULL and returns nothing.
  @Override
  public PagingSource<Integer, CallHistoryView> getCallHistoryBySearch(final String filter) {
    final String _sql = "Select\n        CallHistory.id ,\n        CallHistory.callType,\n        CallHistory.callStatus,\n        CallHistory.startDate,\n        CallHistory.date,\n        CallHistory.roomId,\n        CallHistory.isVideo,\n        CallHistory.endDate,\n        RoomEntity.name'groupName' ,\n        RoomEntity.type as \"roomType\",\n        UserEntity.avatarUrl as \"avatar\",\n        \n        CASE WHEN UserEntity.localName IS \"\"\n                THEN UserEntity.id\n                ELSE UserEntity.localName\n                END AS userName ,\n        CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS nickName\n                \n        from CALLHISTORY\n        \n\n        left join  RoomEntity on roomId=RoomEntity.id\n        left join UserEntity on UserEntity.id=RoomEntity.name\n        \n        where nickName like \"%\"||?||\"%\" or userName like \"%\"||?||\"%\" or groupName like \"%\"||?||\"%\"\n        order by  CallHistory.date DESC\n        \n\n        ";
    // The % signs are concatenated in SQL rather than in Java, so filter is passed unchanged; any
    // % or _ the caller includes still acts as a wildcard.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    // Paging and invalidation work exactly as in getCallHistoryPaging, so a change to the SELECT
    // list or to CallHistoryView has to be made in all three paged readers.
    return new DataSource.Factory<Integer, CallHistoryView>() {
      @Override
      public LimitOffsetDataSource<CallHistoryView> create() {
        return new LimitOffsetDataSource<CallHistoryView>(__db, _statement, false, "CALLHISTORY","RoomEntity","UserEntity") {
          @Override
          protected List<CallHistoryView> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "callType");
            final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(cursor, "callStatus");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(cursor, "isVideo");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(cursor, "roomType");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nickName");
            // Mapping matches getCallHistoryPaging column for column, including the positional
            // constructor order.
            final List<CallHistoryView> _result = new ArrayList<CallHistoryView>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CallHistoryView _item;
              final Integer _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getInt(_cursorIndexOfId);
              }
              final CallType _tmpCallType;
              final Integer _tmp;
              _tmp = cursor.getInt(_cursorIndexOfCallType);
              _tmpCallType = __callTypeConverter.toType(_tmp);
              final CallStatus _tmpCallStatus;
              final Integer _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfCallStatus);
              _tmpCallStatus = __callStatusConverter.toType(_tmp_1);
              final long _tmpStartDate;
              _tmpStartDate = cursor.getLong(_cursorIndexOfStartDate);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              final String _tmpRoomId;
              _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
              final boolean _tmpIsVideo;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsVideo);
              // Any non-zero stored value reads as true.
              _tmpIsVideo = _tmp_2 != 0;
              final long _tmpEndDate;
              _tmpEndDate = cursor.getLong(_cursorIndexOfEndDate);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              final RoomType _tmpRoomType;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfRoomType);
              _tmpRoomType = __roomTypeConverter.toStatus(_tmp_3);
              final String _tmpAvatar;
              _tmpAvatar = cursor.getString(_cursorIndexOfAvatar);
              final String _tmpUserName;
              _tmpUserName = cursor.getString(_cursorIndexOfUserName);
              final String _tmpNickName;
              _tmpNickName = cursor.getString(_cursorIndexOfNickName);
              // The argument order must match CallHistoryView's constructor, not the SELECT order.
              _item = new CallHistoryView(_tmpId,_tmpCallStatus,_tmpCallType,_tmpDate,_tmpEndDate,_tmpStartDate,_tmpRoomId,_tmpIsVideo,_tmpRoomType,_tmpAvatar,_tmpUserName,_tmpNickName,_tmpGroupName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // Pages every call of one room, newest first, with the same joined columns. A null roomId
  // matches nothing and yields an empty source, because CallHistory.roomId=NULL is never true.
  @Override
  public PagingSource<Integer, CallHistoryView> getCallHistoryFor(final String roomId) {
    final String _sql = "Select\n        CallHistory.id ,\n        CallHistory.callType,\n        CallHistory.callStatus,\n        CallHistory.startDate,\n        CallHistory.date,\n        CallHistory.roomId,\n        CallHistory.isVideo,\n        CallHistory.endDate,\n        RoomEntity.name'groupName' ,\n        RoomEntity.type as \"roomType\",\n        UserEntity.avatarUrl as \"avatar\",\n        \n        CASE WHEN UserEntity.localName IS \"\"\n                THEN UserEntity.id\n                ELSE UserEntity.localName\n                END AS userName ,\n        CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS nickName\n                \n        from CALLHISTORY\n        \n\n        left join  RoomEntity on roomId=RoomEntity.id\n        left join UserEntity on UserEntity.id=RoomEntity.name\n        \n        where CallHistory.roomId=?\n        order by  CallHistory.date DESC\n        \n\n        ";
    // There is a single placeholder, for roomId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    return new DataSource.Factory<Integer, CallHistoryView>() {
      @Override
      public LimitOffsetDataSource<CallHistoryView> create() {
        // The source is invalidated by changes anywhere in the three tables, not only by changes
        // to this room's rows.
        return new LimitOffsetDataSource<CallHistoryView>(__db, _statement, false, "CALLHISTORY","RoomEntity","UserEntity") {
          @Override
          protected List<CallHistoryView> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "callType");
            final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(cursor, "callStatus");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(cursor, "isVideo");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int _cursorIndexOfRoomType = CursorUtil.getColumnIndexOrThrow(cursor, "roomType");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(cursor, "nickName");
            // Mapping is the same as in the other two paged readers.
            final List<CallHistoryView> _result = new ArrayList<CallHistoryView>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CallHistoryView _item;
              final Integer _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getInt(_cursorIndexOfId);
              }
              final CallType _tmpCallType;
              final Integer _tmp;
              _tmp = cursor.getInt(_cursorIndexOfCallType);
              _tmpCallType = __callTypeConverter.toType(_tmp);
              final CallStatus _tmpCallStatus;
              final Integer _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfCallStatus);
              _tmpCallStatus = __callStatusConverter.toType(_tmp_1);
              final long _tmpStartDate;
              _tmpStartDate = cursor.getLong(_cursorIndexOfStartDate);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              final String _tmpRoomId;
              _tmpRoomId = cursor.getString(_cursorIndexOfRoomId);
              final boolean _tmpIsVideo;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsVideo);
              _tmpIsVideo = _tmp_2 != 0;
              final long _tmpEndDate;
              _tmpEndDate = cursor.getLong(_cursorIndexOfEndDate);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              final RoomType _tmpRoomType;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfRoomType);
              // A call with no matching room has NULL here, which is still read through getInt and
              // handed to the converter.
              _tmpRoomType = __roomTypeConverter.toStatus(_tmp_3);
              final String _tmpAvatar;
              _tmpAvatar = cursor.getString(_cursorIndexOfAvatar);
              final String _tmpUserName;
              _tmpUserName = cursor.getString(_cursorIndexOfUserName);
              final String _tmpNickName;
              _tmpNickName = cursor.getString(_cursorIndexOfNickName);
              // The argument order must match CallHistoryView's constructor, not the SELECT order.
              _item = new CallHistoryView(_tmpId,_tmpCallStatus,_tmpCallType,_tmpDate,_tmpEndDate,_tmpStartDate,_tmpRoomId,_tmpIsVideo,_tmpRoomType,_tmpAvatar,_tmpUserName,_tmpNickName,_tmpGroupName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // Returns every CallHistory row as plain entities, including isSend, which the joined views
  // leave out. The LiveData re-runs the query off the main thread whenever CallHistory changes
  // while the LiveData has active observers.
  @Override
  public LiveData<List<CallHistoryEntity>> getCallHistoryLiveData() {
    // There is no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "Select * from CallHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only CallHistory is observed, so changes to RoomEntity or UserEntity do not trigger a
    // reload. The false argument means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CallHistory"}, false, new Callable<List<CallHistoryEntity>>() {
      @Override
      public List<CallHistoryEntity> call() throws Exception {
        // Each run opens a new cursor on the same bound statement, and the finally block closes it
        // even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "callStatus");
          final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "callType");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          // Columns are found by name, so the column order that SELECT * returns does not matter.
          final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final List<CallHistoryEntity> _result = new ArrayList<CallHistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallHistoryEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final CallStatus _tmpCallStatus;
            final Integer _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCallStatus);
            _tmpCallStatus = __callStatusConverter.toType(_tmp);
            final CallType _tmpCallType;
            final Integer _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCallType);
            _tmpCallType = __callTypeConverter.toType(_tmp_1);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpEndDate;
            _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            final String _tmpRoomId;
            _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
            final boolean _tmpIsSend;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSend);
            // Any non-zero stored value reads as true.
            _tmpIsSend = _tmp_2 != 0;
            final boolean _tmpIsVideo;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsVideo);
            _tmpIsVideo = _tmp_3 != 0;
            // Arguments follow the same order as the INSERT column list: id, status, type, date,
            // endDate, startDate, roomId, isSend, isVideo.
            _item = new CallHistoryEntity(_tmpId,_tmpCallStatus,_tmpCallType,_tmpDate,_tmpEndDate,_tmpStartDate,_tmpRoomId,_tmpIsSend,_tmpIsVideo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is returned to Room's pool only when this callable is finalized, so it stays
      // held while the LiveData can still re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the number of rows with a non-null id, and emits again after every CallHistory change;
  // an empty table yields 0.
  @Override
  public Flow<Integer> count() {
    final String _sql = "select count(id) from CallHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow re-runs the callable each time CallHistory is invalidated. The false argument
    // means no transaction wraps the read.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"CallHistory"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The single aggregate value sits in column 0 of the first row.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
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
        // The statement is released only when this callable is finalized, so it stays held for the
        // life of the Flow.
        _statement.release();
      }
    });
  }

  // This DAO asks for no converters from outside; the three it uses are its own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
