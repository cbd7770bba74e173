package com.britetro.apxtv.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.britetro.apxtv.model.ChannelSetting;

import java.util.List;

@Dao
public interface ChannelSettingDao {

    /** Inserts, or replaces the setting with the same id and type. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ChannelSetting> settings);

    /**
     * Channel and category settings share one table and are told apart by type
     * (ChannelSetting.TYPE_CHANNEL or TYPE_CATEGORY).
     */
    @Query("SELECT * FROM channel_settings WHERE type = :type")
    List<ChannelSetting> getByType(int type);
}
