/*
 * Implements TrackDao against a RoomDatabase: the constructor builds one insert, one delete and
 * one update adapter and one shared statement, and each write method runs its adapter or statement
 * inside its own transaction. Queries use pooled RoomSQLiteQuery objects and map each cursor row
 * to a Track through its twelve-argument constructor. All SQL, the bind positions and the cursor
 * reads use the same twelve-column order, from trackId to playTimes, so a column added to or moved
 * in Track must be changed in every one of those places together. No state is shared between calls
 * except the database handle and these prebuilt statement holders.
 */
package com.cydavex.viscene.logic.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydavex.viscene.logic.model.opt.Track;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDao_Impl implements TrackDao {
    // Database handle used by every method for transaction control and queries; the adapters below
    // are bound to the same instance.
    private final RoomDatabase __db;

    // Holds the INSERT SQL and the binding of all twelve Track columns; used only by
    // insertOneTrack.
    private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

    // Holds the DELETE SQL, which matches a row by trackId alone; used only by deleteTrack.
    private final EntityDeletionOrUpdateAdapter<Track> __deletionAdapterOfTrack;

    // Holds the UPDATE SQL, which rewrites all twelve columns of the row whose trackId matches;
    // used only by updateTrack.
    private final EntityDeletionOrUpdateAdapter<Track> __updateAdapterOfTrack;

    // Reusable statement for cleanTrackKey; it must be acquired before use and released
    // afterwards, which cleanTrackKey does in its finally block.
    private final SharedSQLiteStatement __preparedStmtOfCleanTrackKey;

    // Only builds the adapter objects; no SQL is run here, since each createQuery string is
    // compiled later, when its adapter or statement is first used.
    public TrackDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a conflicting row, such as a second track with an existing
                // trackId, makes the statement fail with a constraint exception instead of
                // replacing or skipping the row.
                return "INSERT OR ABORT INTO `Track` (`trackId`,`trackName`,`trackRoutebookUrl`,`trackRoutebookPath`,`trackPriceFen`,`trackKey`,`btSeed`,`trackVideoUrl`,`trackVideoPath`,`trackVideoSuffix`,`trackVideoSize`,`playTimes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions 1 to 12 follow the column list in createQuery above; each nullable String
            // or Long is bound as SQL NULL when absent, so a track with no video yet stores NULL
            // in those columns.
            @Override
            public void bind(SupportSQLiteStatement stmt, Track value) {
                if (value.getTrackId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTrackId());
                }
                if (value.getTrackName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTrackName());
                }
                if (value.getTrackRoutebookUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTrackRoutebookUrl());
                }
                if (value.getTrackRoutebookPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTrackRoutebookPath());
                }
                // Price is bound directly with no null branch, unlike the string columns, so this
                // column always gets a number.
                stmt.bindLong(5, value.getTrackPriceFen());
                if (value.getTrackKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTrackKey());
                }
                if (value.getBtSeed() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBtSeed());
                }
                if (value.getTrackVideoUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTrackVideoUrl());
                }
                if (value.getTrackVideoPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTrackVideoPath());
                }
                if (value.getTrackVideoSuffix() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTrackVideoSuffix());
                }
                // Video size is read through a Long-returning getter, so it needs the null branch
                // that the int columns at positions 5 and 12 do not have.
                if (value.getTrackVideoSize() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getTrackVideoSize());
                }
                stmt.bindLong(12, value.getPlayTimes());
            }
        };
        // Only the trackId of the passed Track is read; every other field may differ from the
        // stored row and the row is still deleted.
        this.__deletionAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Track` WHERE `trackId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Track value) {
                if (value.getTrackId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTrackId());
                }
            }
        };
        // Position 13 is the WHERE argument, so the row is found by the same trackId that position
        // 1 writes back; this update therefore never changes a track's id, and a Track whose id
        // has no row updates nothing without raising an error.
        this.__updateAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Track` SET `trackId` = ?,`trackName` = ?,`trackRoutebookUrl` = ?,`trackRoutebookPath` = ?,`trackPriceFen` = ?,`trackKey` = ?,`btSeed` = ?,`trackVideoUrl` = ?,`trackVideoPath` = ?,`trackVideoSuffix` = ?,`trackVideoSize` = ?,`playTimes` = ? WHERE `trackId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Track value) {
                if (value.getTrackId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTrackId());
                }
                if (value.getTrackName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTrackName());
                }
                if (value.getTrackRoutebookUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTrackRoutebookUrl());
                }
                if (value.getTrackRoutebookPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTrackRoutebookPath());
                }
                stmt.bindLong(5, value.getTrackPriceFen());
                if (value.getTrackKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTrackKey());
                }
                if (value.getBtSeed() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBtSeed());
                }
                if (value.getTrackVideoUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTrackVideoUrl());
                }
                if (value.getTrackVideoPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTrackVideoPath());
                }
                if (value.getTrackVideoSuffix() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTrackVideoSuffix());
                }
                if (value.getTrackVideoSize() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getTrackVideoSize());
                }
                stmt.bindLong(12, value.getPlayTimes());
                // A null trackId binds NULL here, and since trackId = NULL is never true in SQL,
                // such an update matches no row.
                if (value.getTrackId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTrackId());
                }
            }
        };
        // Unlike the adapters, this statement binds no arguments and touches every row of the
        // table, not only one track.
        this.__preparedStmtOfCleanTrackKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the key to an empty string rather than NULL, so a later read gives back ""
                // and not null.
                final String _query = "UPDATE Track set trackKey='' ";
                return _query;
            }
        };
    }

    // Wrapping the insert in a transaction means a constraint failure leaves the table unchanged:
    // the exception skips setTransactionSuccessful, and endTransaction then rolls back.
    @Override
    public void insertOneTrack(Track track) {
        // Rejects a call from inside a suspending transaction, where this blocking call could run
        // on the wrong thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrack.insert(track);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes at most the one row whose trackId equals the argument's; a track with no stored row
    // makes this a silent no-op.
    @Override
    public void deleteTrack(Track track) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfTrack.handle(track);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same commit-or-roll-back pattern as insertOneTrack; the order of setTransactionSuccessful
    // before endTransaction is what makes the write commit.
    @Override
    public void updateTrack(Track track) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfTrack.handle(track);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Clears the key of every stored track in one statement, so after this call every row holds an
    // empty key until it is updated again.
    @Override
    public void cleanTrackKey() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in the finally
        // block only after endTransaction, so it is returned to the holder even when the update
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfCleanTrackKey.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfCleanTrackKey.release(_stmt);
        }
    }

    // Reads every row with no ordering clause, so the array order is whatever SQLite returns; an
    // empty table gives a zero-length array, never null.
    @Override
    public Track[] getAllTrack() {
        final String _sql = "SELECT * FROM  Track";
        // The 0 is the number of placeholders in the SQL; the pooled query object must be
        // released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once before the loop; a missing column makes
            // getColumnIndexOrThrow throw, so a table without one of these twelve columns fails
            // here rather than giving partial Tracks.
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "trackName");
            final int _cursorIndexOfTrackRoutebookUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackRoutebookUrl");
            final int _cursorIndexOfTrackRoutebookPath = CursorUtil.getColumnIndexOrThrow(_cursor, "trackRoutebookPath");
            final int _cursorIndexOfTrackPriceFen = CursorUtil.getColumnIndexOrThrow(_cursor, "trackPriceFen");
            final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
            final int _cursorIndexOfBtSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "btSeed");
            final int _cursorIndexOfTrackVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoUrl");
            final int _cursorIndexOfTrackVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoPath");
            final int _cursorIndexOfTrackVideoSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoSuffix");
            final int _cursorIndexOfTrackVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoSize");
            final int _cursorIndexOfPlayTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "playTimes");
            // The array is sized from the row count up front and filled by _index, so for three
            // rows slots 0, 1 and 2 are written and none stays null.
            final Track[] _result = new Track[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final String _tmpTrackId;
                _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
                final String _tmpTrackName;
                _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
                final String _tmpTrackRoutebookUrl;
                _tmpTrackRoutebookUrl = _cursor.getString(_cursorIndexOfTrackRoutebookUrl);
                final String _tmpTrackRoutebookPath;
                _tmpTrackRoutebookPath = _cursor.getString(_cursorIndexOfTrackRoutebookPath);
                final int _tmpTrackPriceFen;
                _tmpTrackPriceFen = _cursor.getInt(_cursorIndexOfTrackPriceFen);
                final String _tmpTrackKey;
                _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
                final String _tmpBtSeed;
                _tmpBtSeed = _cursor.getString(_cursorIndexOfBtSeed);
                final String _tmpTrackVideoUrl;
                _tmpTrackVideoUrl = _cursor.getString(_cursorIndexOfTrackVideoUrl);
                final String _tmpTrackVideoPath;
                _tmpTrackVideoPath = _cursor.getString(_cursorIndexOfTrackVideoPath);
                final String _tmpTrackVideoSuffix;
                _tmpTrackVideoSuffix = _cursor.getString(_cursorIndexOfTrackVideoSuffix);
                final Long _tmpTrackVideoSize;
                // The explicit isNull check keeps a stored NULL as a null Long; reading it with
                // getLong alone would turn it into 0 and lose the difference between an unknown
                // size and a size of zero.
                if (_cursor.isNull(_cursorIndexOfTrackVideoSize)) {
                    _tmpTrackVideoSize = null;
                } else {
                    _tmpTrackVideoSize = _cursor.getLong(_cursorIndexOfTrackVideoSize);
                }
                final int _tmpPlayTimes;
                _tmpPlayTimes = _cursor.getInt(_cursorIndexOfPlayTimes);
                // Arguments follow the same twelve-field order as the insert binding, so swapping
                // two same-typed fields here would compile and silently store data in the wrong
                // property.
                _result[_index] = new Track(_tmpTrackId,_tmpTrackName,_tmpTrackRoutebookUrl,_tmpTrackRoutebookPath,_tmpTrackPriceFen,_tmpTrackKey,_tmpBtSeed,_tmpTrackVideoUrl,_tmpTrackVideoPath,_tmpTrackVideoSuffix,_tmpTrackVideoSize,_tmpPlayTimes);
                _index ++;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement happen even when a column lookup
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the single track with this id, or null when none exists; if several rows shared an
    // id, only the first one read would be returned.
    @Override
    public Track getTrackByTrackId(String trackId) {
        final String _sql = "SELECT * FROM  Track WHERE trackId = ?";
        // One placeholder is declared here, matching the single ? bound at index 1 below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, which the equality test never matches, so
        // getTrackByTrackId(null) always returns null.
        if (trackId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, trackId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "trackName");
            final int _cursorIndexOfTrackRoutebookUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackRoutebookUrl");
            final int _cursorIndexOfTrackRoutebookPath = CursorUtil.getColumnIndexOrThrow(_cursor, "trackRoutebookPath");
            final int _cursorIndexOfTrackPriceFen = CursorUtil.getColumnIndexOrThrow(_cursor, "trackPriceFen");
            final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
            final int _cursorIndexOfBtSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "btSeed");
            final int _cursorIndexOfTrackVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoUrl");
            final int _cursorIndexOfTrackVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoPath");
            final int _cursorIndexOfTrackVideoSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoSuffix");
            final int _cursorIndexOfTrackVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "trackVideoSize");
            final int _cursorIndexOfPlayTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "playTimes");
            final Track _result;
            // moveToFirst fails on an empty result, which is how the not-found case reaches the
            // null branch; for example, an id that was deleted by deleteTrack returns null here.
            if(_cursor.moveToFirst()) {
                final String _tmpTrackId;
                _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
                final String _tmpTrackName;
                _tmpTrackName = _cursor.getString(_cursorIndexOfTrackName);
                final String _tmpTrackRoutebookUrl;
                _tmpTrackRoutebookUrl = _cursor.getString(_cursorIndexOfTrackRoutebookUrl);
                final String _tmpTrackRoutebookPath;
                _tmpTrackRoutebookPath = _cursor.getString(_cursorIndexOfTrackRoutebookPath);
                final int _tmpTrackPriceFen;
                _tmpTrackPriceFen = _cursor.getInt(_cursorIndexOfTrackPriceFen);
                final String _tmpTrackKey;
                _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
                final String _tmpBtSeed;
                _tmpBtSeed = _cursor.getString(_cursorIndexOfBtSeed);
                final String _tmpTrackVideoUrl;
                _tmpTrackVideoUrl = _cursor.getString(_cursorIndexOfTrackVideoUrl);
                final String _tmpTrackVideoPath;
                _tmpTrackVideoPath = _cursor.getString(_cursorIndexOfTrackVideoPath);
                final String _tmpTrackVideoSuffix;
                _tmpTrackVideoSuffix = _cursor.getString(_cursorIndexOfTrackVideoSuffix);
                final Long _tmpTrackVideoSize;
                // Same NULL handling as in getAllTrack, so both read paths give the same Track for
                // the same row.
                if (_cursor.isNull(_cursorIndexOfTrackVideoSize)) {
                    _tmpTrackVideoSize = null;
                } else {
                    _tmpTrackVideoSize = _cursor.getLong(_cursorIndexOfTrackVideoSize);
                }
                final int _tmpPlayTimes;
                _tmpPlayTimes = _cursor.getInt(_cursorIndexOfPlayTimes);
                _result = new Track(_tmpTrackId,_tmpTrackName,_tmpTrackRoutebookUrl,_tmpTrackRoutebookPath,_tmpTrackPriceFen,_tmpTrackKey,_tmpBtSeed,_tmpTrackVideoUrl,_tmpTrackVideoPath,_tmpTrackVideoSuffix,_tmpTrackVideoSize,_tmpPlayTimes);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the found and not-found paths, so the pooled statement is always
            // returned.
            _cursor.close();
            _statement.release();
        }
    }
}
