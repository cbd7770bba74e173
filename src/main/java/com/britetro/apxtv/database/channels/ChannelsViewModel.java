/*
 * Fetches live channels on one background thread and merges in the channel settings stored by the
 * app. Each load method posts its result to its own LiveData. All three loads send the same
 * request action and differ only in a category filter done by the server or an archive filter
 * applied here. updateChannel keeps the already loaded copies in step after a channel's settings
 * change.
 */
package com.britetro.apxtv.database.channels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.database.ChannelSettingDao;
import com.britetro.apxtv.model.Channel;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Live channels from the server, with the stored lock, favourite and order of each merged in:
 * every channel, one category's, or those with a catch-up archive. Each load replaces the value of
 * the same LiveData; a failed load posts an empty list.
 */
public class ChannelsViewModel extends AndroidViewModel {

    private final MutableLiveData<List<Channel>> allChannels = new MutableLiveData<>();
    private final MutableLiveData<List<Channel>> channelsByPackage = new MutableLiveData<>();
    private final MutableLiveData<List<Channel>> channels = new MutableLiveData<>();
    /**
     * A single thread runs the loads one after another, so two loads for the same LiveData post in
     * the order they were asked for.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);
    private final ChannelSettingDao settingDao;

    public ChannelsViewModel(Application application) {
        super(application);
        settingDao = ((QuickPlayerApp) application).getDatabase().channelSettingDao();
    }

    public void loadAllChannels() {
        load(LinkUtils.buildActionParams("get_live_streams"), allChannels, false);
    }

    public LiveData<List<Channel>> getAllChannels() {
        return allChannels;
    }

    public void loadChannelsByPackage(String categoryId) {
        Map<String, String> params = LinkUtils.buildActionParams("get_live_streams");
        // The category id goes to the server, which does the filtering; the stored settings are
        // merged in just as for the full list.
        params.put("category_id", categoryId);
        load(params, channelsByPackage, false);
    }

    public LiveData<List<Channel>> getChannelsByPackage() {
        return channelsByPackage;
    }

    /** Loads the channels that have a catch-up archive. */
    public void loadChannels() {
        load(LinkUtils.buildActionParams("get_live_streams"), channels, true);
    }

    public LiveData<List<Channel>> getChannels() {
        return channels;
    }

    /** Copies the channel's lock, favourite and order onto the same channel in every loaded list. */
    public void updateChannel(Channel channel) {
        // Only the in-memory objects change: nothing is posted, so observers aren't notified, and
        // nothing is written to the database here.
        for (MutableLiveData<List<Channel>> list : Arrays.asList(allChannels, channelsByPackage, channels)) {
            // A list that has not been loaded yet is skipped.
            if (list.getValue() == null) continue;
            for (Channel other : list.getValue()) {
                if (other.getId().equals(channel.getId())) {
                    other.setLocked(channel.isLocked());
                    other.setFavorite(channel.isFavorite());
                    other.setOrder(channel.getOrder());
                }
            }
        }
    }

    private void load(Map<String, String> params, MutableLiveData<List<Channel>> target, boolean archiveOnly) {
        executor.execute(() -> {
            List<Channel> result = new ArrayList<>();
            try {
                List<Channel> fetched = api.getLiveStreams(params).execute().body();
                if (fetched != null) {
                    Map<String, ChannelSetting> settings = new HashMap<>();
                    // Settings of type TYPE_CHANNEL are read fresh on every load, so a change
                    // stored since the last load shows up. Keying them by id lets each channel
                    // find its own setting in one lookup.
                    for (ChannelSetting setting : settingDao.getByType(ChannelSetting.TYPE_CHANNEL))
                        settings.put(setting.getId(), setting);
                    for (Channel channel : fetched) {
                        // The archive filter runs here, after the download, so loadChannels
                        // fetches every channel and keeps only those whose hasArchive is true.
                        if (archiveOnly && !channel.hasArchive()) continue;
                        // Stored ids are strings, so the channel id goes through toString before
                        // the lookup. A channel with no stored setting keeps the lock, favourite
                        // and order it arrived with.
                        ChannelSetting setting = settings.get(channel.getId().toString());
                        if (setting != null) {
                            channel.setLocked(setting.isLocked());
                            channel.setFavorite(setting.isFavorite());
                            channel.setOrder(setting.getOrder());
                        }
                        result.add(channel);
                    }
                }
            } catch (Exception ignored) {
                // An unreachable server or a reply that isn't a list leaves the list empty.
            }
            // postValue is needed because this runs off the main thread. The result is posted even
            // when empty, so each load gives observers an answer.
            target.postValue(result);
        });
    }
}
