/*
 * Implements TrackDatabase on Room, holding one table, Track. createOpenHelper builds the SQLite
 * open helper, and its callback creates, checks and drops that table. createInvalidationTracker
 * registers Track for change notices, and trackDao builds one TrackDao_Impl tied to this database.
 * Room calls createOpenHelper and createInvalidationTracker while the database is being built, as
 * TrackDatabase.getInstance does. The open callback runs when the file is opened, and its onOpen
 * stores the connection in mDatabase for later queries and for clearAllTables.
 */
package com.cydavex.viscene.logic;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydavex.viscene.logic.dao.TrackDao;
import com.cydavex.viscene.logic.dao.TrackDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDatabase_Impl extends TrackDatabase {
  // Cached DAO. It is volatile so the unlocked null check in trackDao sees an instance that
  // another thread has fully built.
  private volatile TrackDao _trackDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. On open, RoomOpenHelper checks the two hash
    // strings passed at the end against the one stored in room_master_table to decide whether the
    // file's schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags must match onValidateSchema exactly, or the file fails
        // validation. trackId is the primary key, and trackPriceFen and playTimes are the only
        // other columns that reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`trackId` TEXT NOT NULL, `trackName` TEXT, `trackRoutebookUrl` TEXT, `trackRoutebookPath` TEXT, `trackPriceFen` INTEGER NOT NULL, `trackKey` TEXT, `btSeed` TEXT, `trackVideoUrl` TEXT, `trackVideoPath` TEXT, `trackVideoSuffix` TEXT, `trackVideoSize` INTEGER, `playTimes` INTEGER NOT NULL, PRIMARY KEY(`trackId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that later opens compare against. INSERT OR REPLACE keeps
        // exactly one such row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dcb16b9e7be155323b093c1d8b68b160')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration. Once the table is gone, each registered callback is told,
        // in list order.
        _db.execSQL("DROP TABLE IF EXISTS `Track`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection for RoomDatabase. It is set before the invalidation tracker
        // is initialised and before any user callback sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of Track. Each Column gives its name, SQL type, not-null flag and
        // primary-key position, which is 1 for trackId and 0 for the rest. The result is compared
        // with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsTrack = new HashMap<String, TableInfo.Column>(12);
        _columnsTrack.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackName", new TableInfo.Column("trackName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackRoutebookUrl", new TableInfo.Column("trackRoutebookUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackRoutebookPath", new TableInfo.Column("trackRoutebookPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackPriceFen", new TableInfo.Column("trackPriceFen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackKey", new TableInfo.Column("trackKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("btSeed", new TableInfo.Column("btSeed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackVideoUrl", new TableInfo.Column("trackVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackVideoPath", new TableInfo.Column("trackVideoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackVideoSuffix", new TableInfo.Column("trackVideoSuffix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("trackVideoSize", new TableInfo.Column("trackVideoSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("playTimes", new TableInfo.Column("playTimes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrack = new TableInfo("Track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
        final TableInfo _existingTrack = TableInfo.read(_db, "Track");
        // Any difference in columns, foreign keys or indices makes the open fail, with a message
        // printing the expected and found descriptions together.
        if (! _infoTrack.equals(_existingTrack)) {
          return new RoomOpenHelper.ValidationResult(false, "Track(com.cydavex.viscene.logic.model.opt.Track).\n"
                  + " Expected:\n" + _infoTrack + "\n"
                  + " Found:\n" + _existingTrack);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dcb16b9e7be155323b093c1d8b68b160", "567eb70a80e6ed07e4edbf260e6a8f59");
    // The helper uses the file name from the builder configuration, which
    // TrackDatabase.getInstance sets to Tracks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Track is observed. There are no shadow or view tables, so both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Track");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder, which
    // getInstance does allow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so it either removes every row or none.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Track`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending pages into the main file.
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TrackDao trackDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if(_trackDao == null) {
          _trackDao = new TrackDao_Impl(this);
        }
        return _trackDao;
      }
    }
  }
}
