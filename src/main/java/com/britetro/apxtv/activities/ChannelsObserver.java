/*
 * Hands each new channel list to the channel adapter and moves the list selection to the saved
 * position. Playback starts only when no player exists yet, so an already playing channel is not
 * restarted by later lists.
 */
package com.britetro.apxtv.activities;

import androidx.lifecycle.Observer;

import com.britetro.apxtv.model.Channel;

import java.util.List;

/** Shows the channels and selects the saved one; while nothing plays yet, plays it (moved into range). */
public class ChannelsObserver implements Observer<List<Channel>> {

    private final LiveActivity activity;

    public ChannelsObserver(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<Channel> channels) {
        activity.channelAdapter.setChannels(channels);
        activity.channelsRV.setSelection(activity.selectedChannelPosition);
        if (LiveActivity.getPlayer(activity) == null && !channels.isEmpty()) {
            // Clamps the saved position into 0..size-1: position 7 with 5 channels plays index 4,
            // and a negative value becomes 0.
            activity.selectedChannelPosition = Math.max(0, Math.min(activity.selectedChannelPosition, channels.size() - 1));
            LiveActivity.playChannelAt(activity, activity.selectedChannelPosition);
        }
    }
}
