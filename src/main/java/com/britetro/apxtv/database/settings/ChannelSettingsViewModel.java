package com.britetro.apxtv.database.settings;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.database.ChannelSettingDao;
import com.britetro.apxtv.model.ChannelSetting;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stores the lock, favourite and order settings of channels and categories, off the main thread. */
public class ChannelSettingsViewModel extends AndroidViewModel {

    /**
     * A single thread keeps writes in call order, so the later of two settings with the same id
     * and type is the one stored.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final ChannelSettingDao settingDao;

    public ChannelSettingsViewModel(Application application) {
        super(application);
        // The application must be QuickPlayerApp, or this cast throws.
        settingDao = ((QuickPlayerApp) application).getDatabase().channelSettingDao();
    }

    /** Inserts the settings, replacing those with the same id and type. */
    public void insertSettings(List<ChannelSetting> settings) {
        executor.execute(() -> settingDao.insert(settings));
    }

    public void insertSetting(ChannelSetting setting) {
        // Uses the same executor as bulk inserts, so its order against them holds.
        insertSettings(Collections.singletonList(setting));
    }
}
