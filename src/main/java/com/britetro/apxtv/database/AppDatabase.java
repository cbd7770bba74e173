package com.britetro.apxtv.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.britetro.apxtv.model.ChannelSetting;

/** The app's own data, one per application (QuickPlayerApp.getDatabase): the lock, favourite and order settings of channels and categories. */
@Database(entities = {ChannelSetting.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Room runs queries off the main thread only, which is why every caller goes through an
    // executor.
    public abstract ChannelSettingDao channelSettingDao();

    public static AppDatabase create(Context context) {
        // The schema is version 1 with no migrations. Changing ChannelSetting's columns needs a
        // new version and a migration, or Room won't open the file.
        return Room.databaseBuilder(context, AppDatabase.class, "apxtv.db").build();
    }
}
