/*
 * Filters the channel adapter's current list on every keystroke and on submit. It collects the
 * channels whose lowercased name contains the lowercased query and gives the result to the search
 * adapter.
 */
package com.britetro.apxtv.activities;

import androidx.appcompat.widget.SearchView;

import com.britetro.apxtv.model.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lists the channels of the shown list whose name contains the query, ignoring case; an empty query lists none. */
public class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final LiveActivity activity;

    public SearchQueryListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        List<Channel> found = new ArrayList<>();
        // Locale.ROOT keeps case folding independent of the device language, e.g. the query "bbc"
        // matches "BBC One".
        String text = query.toLowerCase(Locale.ROOT);
        for (Channel channel : activity.channelAdapter.getChannels())
            if (!text.isEmpty() && channel.getName().toLowerCase(Locale.ROOT).contains(text)) found.add(channel);
        activity.searchAdapter.setChannels(found);
        // Returning true tells the SearchView the query was handled.
        return true;
    }
}
