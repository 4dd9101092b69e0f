/*
 * Stores and reads user rows in the UserEntity table through Room, turning each row into a
 * UserEntity, ContactCallModel or UserChatView. Writes go through one insert adapter and four
 * reusable UPDATE statements, all built once in the constructor and bound per call. Reads come in
 * several shapes over much the same SELECT: one-shot results, a Flow or LiveData that re-runs when
 * UserEntity changes, and PagingSource sources that page with LIMIT/OFFSET. Most SELECTs also
 * compute senderName and senderNickname from localName, name and id, and every read and write of
 * status passes through one shared UserStatusConverter.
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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import sa.t2.ibraq.data.model.ContactCallModel;
import sa.t2.ibraq.db.converter.UserStatusConverter;
import sa.t2.ibraq.db.enum_.UserStatus;
import sa.t2.ibraq.db.model.UserEntity;
import sa.t2.ibraq.ui.model.UserChatView;

/**
 * Concrete DAO that fills in every abstract query of UserDao against the database handed to the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl extends UserDao {
  // Database that every query, transaction and invalidation listener in this class runs against.
  private final RoomDatabase __db;

  // Writes whole UserEntity objects as INSERT OR REPLACE rows; built in the constructor because it
  // needs __db.
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  // Single converter instance shared by the insert binding, updateUserStatus and every read, so
  // status text is written and read back the same way.
  private final UserStatusConverter __userStatusConverter = new UserStatusConverter();

  // Reusable UPDATE for status and lastSeen; acquire() hands out the statement and release() must
  // follow before another caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserStatus;

  // Reusable UPDATE that changes only the name column of one row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserName;

  // Reusable UPDATE that changes only the localName column of one row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocaleName;

  // Reusable UPDATE that writes an image path into avatarUrl for one row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateImagePath;

  // Builds the insert adapter and the four shared UPDATE statements once, so later calls only bind
  // arguments and execute.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps a UserEntity onto the eleven placeholders of the INSERT; the bind index of each field
    // must match its column position in createQuery.
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert of a row that clashes on a key overwrite the old row
        // instead of failing; senderNickname and senderName are stored as ordinary columns here
        // too.
        return "INSERT OR REPLACE INTO `UserEntity` (`senderNickname`,`senderName`,`id`,`name`,`status`,`statusMessage`,`avatarUrl`,`thumbnailUrl`,`iconUrl`,`localName`,`lastSeen`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Each nullable String is bound as SQL NULL when absent, since bindString does not take a
        // null value.
        if (value.getSenderNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSenderNickname());
        }
        if (value.getSenderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderName());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // Status is stored as the converter's String form; if the converter returns null for the
        // given status, column 5 becomes NULL.
        final String _tmp = __userStatusConverter.fromStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusMessage());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatarUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailUrl());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIconUrl());
        }
        if (value.getLocalName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalName());
        }
        // lastSeen comes back as a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(11, value.getLastSeen());
      }
    };
    // SQL text for a statement that sets status and lastSeen together; placeholder order is
    // status, lastSeen, id, matching the binds in updateUserStatus.
    this.__preparedStmtOfUpdateUserStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the row whose id equals the third argument changes; an id with no row updates
        // nothing and raises no error.
        final String _query = "\n        Update UserEntity\n        Set \n        status=?,\n        lastSeen=?\n        Where id=?\n         ";
        return _query;
      }
    };
    // Same pattern as the status update, with name as argument 1 and id as argument 2.
    this.__preparedStmtOfUpdateUserName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update UserEntity\n        Set \n        name=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocaleName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update UserEntity\n        Set \n        localName=?\n        Where id=?\n         ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImagePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        Update UserEntity\n        Set \n        avatarUrl=?\n        Where id=?\n         ";
        return _query;
      }
    };
  }

  // Suspending insert: the Continuation parameter lets a coroutine caller await the write, and the
  // Object return follows the coroutine calling convention.
  @Override
  public Object insert(final UserEntity userEntity, final Continuation<? super Unit> p1) {
    // The true flag asks Room to run the callable as a transactional write on its own executor
    // rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public Unit call() throws Exception {
        // begin, mark successful, end in finally: if insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserEntity.insert(userEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Sets a user's status and last-seen time in one UPDATE; blocking, so it must not be called on
  // the main thread.
  @Override
  public void updateUserStatus(final UserStatus status, final long lastSeen, final String id) {
    // Room's guard against running this blocking call while a suspending transaction is open on
    // another coroutine.
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; the release in the finally block below hands it back
    // whether or not the update succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserStatus.acquire();
    int _argIndex = 1;
    // Status goes through the same converter as the insert so that the stored text matches what
    // toStatus reads back.
    final String _tmp = __userStatusConverter.fromStatus(status);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // Arguments are bound by position: 1 is status, 2 is lastSeen, 3 is id, in the order of the
    // placeholders in the SQL.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, lastSeen);
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // executeUpdateDelete runs inside an explicit transaction so a failure rolls back before the
    // statement is released.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is never handed to another caller
      // while this update is still open.
      __preparedStmtOfUpdateUserStatus.release(_stmt);
    }
  }

  // Renames one user; a null name is stored as SQL NULL, and the same acquire, bind, transaction
  // and release order as updateUserStatus applies.
  @Override
  public void updateUserName(final String name, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserName.release(_stmt);
    }
  }

  // Writes localName for one user; localName decides senderName, senderNickname and contact
  // membership in the reads below.
  @Override
  public void updateLocaleName(final String localeName, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocaleName.acquire();
    int _argIndex = 1;
    if (localeName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localeName);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocaleName.release(_stmt);
    }
  }

  // Stores imagePath in the avatarUrl column of the row with the given id, leaving every other
  // column as it was.
  @Override
  public void updateImagePath(final String imagePath, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImagePath.acquire();
    int _argIndex = 1;
    if (imagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imagePath);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateImagePath.release(_stmt);
    }
  }

  // Returns the single user with the given id, or null when no row matches; runs synchronously on
  // the calling thread.
  @Override
  public UserEntity getUser(final String id) {
    // senderName is localName, or the id when localName is empty; senderNickname is two spaces, a
    // tilde and the name when localName is empty and name is not, else empty. Example: localName
    // empty, name X gives senderName equal to the id and senderNickname "  ~X".
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity where id=?\n        \n        ";
    // Takes a pooled query object sized for one argument; the release in the finally block returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The blocking query must not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false flag means the query is not cancellable from outside; the cursor is closed in the
    // finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
      // Column lookups happen once, before reading the row; getColumnIndexOrThrow throws if the
      // SELECT stops returning a column the mapping reads.
      final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final UserEntity _result;
      // Only the first row is used; id is matched with equality, so any extra rows would be
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final UserStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __userStatusConverter.toStatus(_tmp);
        final String _tmpStatusMessage;
        _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        final String _tmpLocalName;
        _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
        final long _tmpLastSeen;
        _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
        // The nine stored fields go through the constructor; the computed senderName and
        // senderNickname are set afterwards, and the last setter call for each decides its value.
        _result = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
        _result.setSenderNickname(_cursor.getString(_cursorIndexOfSenderNickname));
        _result.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName1);
        _result.setSenderName(_tmpSenderName);
        final String _tmpSenderNickname;
        _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname1);
        _result.setSenderNickname(_tmpSenderNickname);
      } else {
        // An unknown id yields null instead of an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor first, then the query object, so the pooled query is only reused once nothing reads
      // from it.
      _cursor.close();
      _statement.release();
    }
  }

  // Tells whether a row with the given id is present without loading its columns.
  @Override
  public boolean isUserExist(final String id) {
    // EXISTS always returns exactly one row holding 1 or 0, so the false branch below is reached
    // only if no row comes back at all.
    final String _sql = "SELECT EXISTS(SELECT * FROM UserEntity where id=? )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // 1 maps to true and 0 to false via the comparison against zero.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the full user list, then emits it again each time the UserEntity table changes, as long
  // as the Flow is collected.
  @Override
  public Flow<List<UserEntity>> getAllUser() {
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity\n        ";
    // No arguments are bound, so this one query object serves every re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table's changes trigger a re-query; false means the
    // callable runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"UserEntity"}, new Callable<List<UserEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<UserEntity> call() throws Exception {
        // The cursor is opened anew on each emission and closed in the finally block, so rows are
        // read fresh every time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
          final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
          // Pre-sizes the list to the row count; an empty table yields an empty list, not null.
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          // One UserEntity per row, built the same way as in getUser.
          while(_cursor.moveToNext()) {
            final UserEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final UserStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __userStatusConverter.toStatus(_tmp);
            final String _tmpStatusMessage;
            _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final String _tmpLocalName;
            _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
            final long _tmpLastSeen;
            _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
            _item = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
            _item.setSenderNickname(_cursor.getString(_cursorIndexOfSenderNickname));
            _item.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
            final String _tmpSenderName;
            _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName1);
            _item.setSenderName(_tmpSenderName);
            final String _tmpSenderNickname;
            _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname1);
            _item.setSenderNickname(_tmpSenderNickname);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // LiveData form of getUser: holds the user with the given id and recomputes whenever the
  // UserEntity table changes.
  @Override
  public LiveData<UserEntity> getUserLiveDate(final String id) {
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity where id=?\n        \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The id is bound once, before the LiveData exists, so every recomputation looks up the same
    // user.
    return __db.getInvalidationTracker().createLiveData(new String[]{"UserEntity"}, false, new Callable<UserEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public UserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
          final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
          final UserEntity _result;
          // Posts null while no row with this id exists, and the user once one is inserted later.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final UserStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __userStatusConverter.toStatus(_tmp);
            final String _tmpStatusMessage;
            _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final String _tmpLocalName;
            _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
            final long _tmpLastSeen;
            _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
            _result = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
            _result.setSenderNickname(_cursor.getString(_cursorIndexOfSenderNickname));
            _result.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
            final String _tmpSenderName;
            _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName1);
            _result.setSenderName(_tmpSenderName);
            final String _tmpSenderNickname;
            _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname1);
            _result.setSenderNickname(_tmpSenderNickname);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Pages through users with a non-empty localName, sorted by localName ascending.
  @Override
  public PagingSource<Integer, UserEntity> getContactOnly() {
    // Same computed columns as getUser; because localName is non-empty here, each row's senderName
    // is its localName and senderNickname is empty.
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity \n                Where localName!=\"\" order by localName ASC\n        \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A DataSource.Factory is wrapped into a PagingSource factory and invoked once, so each call
    // of this method returns a single new PagingSource.
    return new DataSource.Factory<Integer, UserEntity>() {
      @Override
      public LimitOffsetDataSource<UserEntity> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to the query for each page and invalidates
        // the source when UserEntity changes.
        return new LimitOffsetDataSource<UserEntity>(__db, _statement, false, "UserEntity") {
          @Override
          protected List<UserEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(cursor, "statusMessage");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
            final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(cursor, "localName");
            final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            // Sized to the page, not the whole table.
            final List<UserEntity> _result = new ArrayList<UserEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserEntity _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final UserStatus _tmpStatus;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfStatus);
              _tmpStatus = __userStatusConverter.toStatus(_tmp);
              final String _tmpStatusMessage;
              _tmpStatusMessage = cursor.getString(_cursorIndexOfStatusMessage);
              final String _tmpAvatarUrl;
              _tmpAvatarUrl = cursor.getString(_cursorIndexOfAvatarUrl);
              final String _tmpThumbnailUrl;
              _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
              final String _tmpIconUrl;
              _tmpIconUrl = cursor.getString(_cursorIndexOfIconUrl);
              final String _tmpLocalName;
              _tmpLocalName = cursor.getString(_cursorIndexOfLocalName);
              final long _tmpLastSeen;
              _tmpLastSeen = cursor.getLong(_cursorIndexOfLastSeen);
              _item = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
              _item.setSenderNickname(cursor.getString(_cursorIndexOfSenderNickname));
              _item.setSenderName(cursor.getString(_cursorIndexOfSenderName));
              final String _tmpSenderName;
              _tmpSenderName = cursor.getString(_cursorIndexOfSenderName1);
              _item.setSenderName(_tmpSenderName);
              final String _tmpSenderNickname;
              _tmpSenderNickname = cursor.getString(_cursorIndexOfSenderNickname1);
              _item.setSenderNickname(_tmpSenderNickname);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // Contact paging filtered by a LIKE pattern on localName, with the same sort and column mapping
  // as getContactOnly.
  @Override
  public PagingSource<Integer, UserEntity> getContactBySearch(final String key) {
    // key is used as the whole LIKE pattern, so the caller supplies any wildcards; for example
    // "%ab%" matches any localName containing ab, and plain "ab" matches only the exact name,
    // ignoring ASCII case.
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity \n                Where localName!=\"\" and localName like ? order by localName ASC \n        \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as NULL, and LIKE NULL is never true, so the result is empty.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // The bound search query is shared by every data source this factory creates.
    return new DataSource.Factory<Integer, UserEntity>() {
      @Override
      public LimitOffsetDataSource<UserEntity> create() {
        return new LimitOffsetDataSource<UserEntity>(__db, _statement, false, "UserEntity") {
          @Override
          protected List<UserEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(cursor, "statusMessage");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
            final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(cursor, "localName");
            final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            final List<UserEntity> _result = new ArrayList<UserEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final UserEntity _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final UserStatus _tmpStatus;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfStatus);
              _tmpStatus = __userStatusConverter.toStatus(_tmp);
              final String _tmpStatusMessage;
              _tmpStatusMessage = cursor.getString(_cursorIndexOfStatusMessage);
              final String _tmpAvatarUrl;
              _tmpAvatarUrl = cursor.getString(_cursorIndexOfAvatarUrl);
              final String _tmpThumbnailUrl;
              _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
              final String _tmpIconUrl;
              _tmpIconUrl = cursor.getString(_cursorIndexOfIconUrl);
              final String _tmpLocalName;
              _tmpLocalName = cursor.getString(_cursorIndexOfLocalName);
              final long _tmpLastSeen;
              _tmpLastSeen = cursor.getLong(_cursorIndexOfLastSeen);
              _item = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
              _item.setSenderNickname(cursor.getString(_cursorIndexOfSenderNickname));
              _item.setSenderName(cursor.getString(_cursorIndexOfSenderName));
              final String _tmpSenderName;
              _tmpSenderName = cursor.getString(_cursorIndexOfSenderName1);
              _item.setSenderName(_tmpSenderName);
              final String _tmpSenderNickname;
              _tmpSenderNickname = cursor.getString(_cursorIndexOfSenderNickname1);
              _item.setSenderNickname(_tmpSenderNickname);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // Same contacts and sort as getContactOnly, loaded at once into a list on the calling thread.
  @Override
  public List<UserEntity> getContactOnlyWithoutPagination() {
    // Identical SQL to getContactOnly, so a change to either query must be copied to the other.
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity \n                Where localName!=\"\" order by localName ASC\n        \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read, held to the same transaction rule as getUser.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
      final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final UserStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __userStatusConverter.toStatus(_tmp);
        final String _tmpStatusMessage;
        _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        final String _tmpLocalName;
        _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
        final long _tmpLastSeen;
        _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
        _item = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
        _item.setSenderNickname(_cursor.getString(_cursorIndexOfSenderNickname));
        _item.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName1);
        _item.setSenderName(_tmpSenderName);
        final String _tmpSenderNickname;
        _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname1);
        _item.setSenderNickname(_tmpSenderNickname);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Pages all users, contacts or not, as ContactCallModel, in no defined order since the SQL has
  // no ORDER BY.
  @Override
  public PagingSource<Integer, ContactCallModel> getUserCallPagination() {
    // Selects only id, name, avatarUrl and localName plus the two computed columns, so status,
    // lastSeen and the other URLs are never read.
    final String _sql = "\n        Select id ,name,avatarUrl,localName,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity \n        \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ContactCallModel>() {
      @Override
      public LimitOffsetDataSource<ContactCallModel> create() {
        // Invalidates on UserEntity changes like the other paged sources.
        return new LimitOffsetDataSource<ContactCallModel>(__db, _statement, false, "UserEntity") {
          @Override
          protected List<ContactCallModel> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
            final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(cursor, "localName");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
            final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(cursor, "senderNickname");
            final List<ContactCallModel> _result = new ArrayList<ContactCallModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ContactCallModel _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpAvatarUrl;
              _tmpAvatarUrl = cursor.getString(_cursorIndexOfAvatarUrl);
              final String _tmpLocalName;
              _tmpLocalName = cursor.getString(_cursorIndexOfLocalName);
              final String _tmpSenderName;
              _tmpSenderName = cursor.getString(_cursorIndexOfSenderName);
              final String _tmpSenderNickname;
              _tmpSenderNickname = cursor.getString(_cursorIndexOfSenderNickname);
              // Argument order must match the ContactCallModel constructor: id, name, avatarUrl,
              // localName, senderName, senderNickname.
              _item = new ContactCallModel(_tmpId,_tmpName,_tmpAvatarUrl,_tmpLocalName,_tmpSenderName,_tmpSenderNickname);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // One-shot list of users whose id does not appear as a name in RoomEntity.
  @Override
  public List<UserEntity> getAllUsersWithoutLiveData() {
    // The NOT IN subquery compares each UserEntity.id with every RoomEntity.name; an empty
    // RoomEntity table excludes no one.
    final String _sql = "\n        Select * ,\n                CASE WHEN UserEntity.localName IS \"\"\n               THEN UserEntity.id \n               ELSE UserEntity.localName\n               END AS senderName\n                       ,\n         CASE WHEN UserEntity.localName IS \"\" and UserEntity.name!=\"\"\n                       THEN \"  ~\"|| UserEntity.name\n                ELSE \"\"\n                END AS senderNickname\n                from UserEntity \n                 where UserEntity.id not in(SELECT RoomEntity.name from RoomEntity)            \n        \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSenderNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
      final int _cursorIndexOfSenderName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderNickname1 = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNickname");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final UserStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __userStatusConverter.toStatus(_tmp);
        final String _tmpStatusMessage;
        _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        final String _tmpLocalName;
        _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
        final long _tmpLastSeen;
        _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
        _item = new UserEntity(_tmpId,_tmpName,_tmpStatus,_tmpStatusMessage,_tmpAvatarUrl,_tmpThumbnailUrl,_tmpIconUrl,_tmpLocalName,_tmpLastSeen);
        _item.setSenderNickname(_cursor.getString(_cursorIndexOfSenderNickname));
        _item.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName1);
        _item.setSenderName(_tmpSenderName);
        final String _tmpSenderNickname;
        _tmpSenderNickname = _cursor.getString(_cursorIndexOfSenderNickname1);
        _item.setSenderNickname(_tmpSenderNickname);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Observes only the status and last-seen time of one user, as a UserChatView.
  @Override
  public LiveData<UserChatView> getUserInfoView(final String id) {
    // Selects just the three columns UserChatView needs, so any other column read from this cursor
    // would throw.
    final String _sql = "Select id,status,lastSeen from UserEntity where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Re-runs on any UserEntity change, including rows of other users.
    return __db.getInvalidationTracker().createLiveData(new String[]{"UserEntity"}, false, new Callable<UserChatView>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public UserChatView call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
          final UserChatView _result;
          // No matching row posts null; otherwise the stored status text is turned back into
          // UserStatus by the shared converter.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final UserStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __userStatusConverter.toStatus(_tmp);
            final long _tmpLastSeen;
            _tmpLastSeen = _cursor.getLong(_cursorIndexOfLastSeen);
            _result = new UserChatView(_tmpId,_tmpStatus,_tmpLastSeen);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Returns no converter types: UserStatusConverter is created directly in this class, so none has
  // to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
