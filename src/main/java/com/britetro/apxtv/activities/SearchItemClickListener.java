/*
 * Maps a tap on a search result back to its index in the full channel list by matching ids, then
 * selects and saves that index and starts playback there. The search popup closes whether or not a
 * match was found.
 */
package com.britetro.apxtv.activities;

import android.view.View;
import android.widget.AdapterView;

import com.britetro.apxtv.model.Channel;

import java.util.List;

/** Plays the chosen search result, found by id in the shown channel list, and closes the search. */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private final LiveActivity activity;

    public SearchItemClickListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel chosen = activity.searchAdapter.getChannel(position);
        List<Channel> channels = activity.channelAdapter.getChannels();
        for (int i = 0; i < channels.size(); i++) {
            // Ids are compared with equals, so Channel objects from the two adapters match when
            // their ids are equal.
            if (channels.get(i).getId().equals(chosen.getId())) {
                activity.selectedChannelPosition = i;
                activity.savePlaybackPosition();
                LiveActivity.playChannelAt(activity, i);
            }
        }
        activity.searchPopup.dismiss();
    }
}
