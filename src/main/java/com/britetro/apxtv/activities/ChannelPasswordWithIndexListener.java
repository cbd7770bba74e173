/*
 * Handles the password dialog raised when a locked channel is picked. After a match it plays the
 * channel, shows the details for its list position and hides the menu, while the channel's stored
 * lock stays set.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.britetro.apxtv.model.Channel;

/** Plays a locked channel, without unlocking it, once the parental password is entered. */
public class ChannelPasswordWithIndexListener implements View.OnClickListener {

    private final LiveActivity activity;
    private final EditText editText;
    private final Channel channel;
    private final int position;
    private final AlertDialog alert;

    public ChannelPasswordWithIndexListener(LiveActivity activity, EditText editText, Channel channel, int position, AlertDialog alert) {
        this.activity = activity;
        this.editText = editText;
        this.channel = channel;
        this.position = position;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        if (!CategoryPasswordListener.passwordMatches(activity, editText)) return;
        LiveActivity.playChannel(activity, channel);
        activity.showChannelDetails(position);
        activity.hideMenu();
        // Resets the digit input to empty and hides search_key, so no earlier keyed entry remains
        // after the channel starts.
        activity.digitInput = "";
        activity.search_key.setVisibility(View.GONE);
        alert.dismiss();
    }
}
