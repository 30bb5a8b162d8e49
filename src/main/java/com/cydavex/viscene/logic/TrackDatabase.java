package com.cydavex.viscene.logic;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cydavex.viscene.logic.dao.TrackDao;

public abstract class TrackDatabase extends RoomDatabase {
    public abstract TrackDao trackDao();

    private static TrackDatabase mInstance;
    /**
     * Builds the instance on the first call and keeps it in mInstance; main-thread queries are allowed.
     */
    public synchronized static TrackDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(),
                    TrackDatabase.class,
                    "Tracks").allowMainThreadQueries().build();
        }
        return mInstance;
    }
}
