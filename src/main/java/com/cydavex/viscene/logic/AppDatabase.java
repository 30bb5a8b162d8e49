package com.cydavex.viscene.logic;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cydavex.viscene.logic.dao.recordDao;
import com.cydavex.viscene.logic.model.record.Record;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.mApplication;

@Database(entities = Record.class, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract recordDao recordDao();

    private static AppDatabase mInstance;
    private static String mName;
    public synchronized static AppDatabase getsInstance(Context context) {
        // The file name comes from the stored openid preference, so each openid gets its own file;
        // the Room database object is built once per file name and kept in mInstance.
        String name = SaveSharedPreference.getPrefOpenid(mApplication.getContext());
        if (mInstance == null || !name.equals(mName)) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class,
                    name).allowMainThreadQueries().build();
            mName = name;
        }
        return mInstance;
    }
}
