package com.cydavex.viscene.logic;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cydavex.viscene.logic.dao.TrackDao;

public abstract class TrackDatabase extends RoomDatabase {
    public abstract TrackDao trackDao();

    private static TrackDatabase mInstance;
    /**
     * Builds a fresh instance on every call, replacing mInstance; main-thread queries are allowed.
     */
    public synchronized static TrackDatabase getInstance(Context context) {
        mInstance = Room.databaseBuilder(context.getApplicationContext(),
                TrackDatabase.class,
                "Tracks").allowMainThreadQueries().build();
        return mInstance;
    }
}
