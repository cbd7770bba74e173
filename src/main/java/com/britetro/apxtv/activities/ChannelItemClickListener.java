package com.britetro.apxtv.activities;

import android.view.View;
import android.widget.AdapterView;

/** A click on a row of the channel list plays that channel. */
public class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    private final LiveActivity target;

    /**
     * The binding argument is not kept; only the activity receives the click.
     */
    public ChannelItemClickListener(LiveActivity_ViewBinding binding, LiveActivity target) {
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the list and row position on; the row view and id are not used.
        target.onChannelItemClick(parent, position);
    }
}
