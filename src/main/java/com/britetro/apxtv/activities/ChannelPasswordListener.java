/*
 * Handles the password dialog raised from a channel's settings. On a match, checked by the shared
 * method in CategoryPasswordListener, it clears the channel's lock, saves its settings and closes
 * the dialog and the settings popup; a mismatch keeps both open.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.britetro.apxtv.model.Channel;

/** Unlocks the channel from its settings once the parental password is entered. */
public class ChannelPasswordListener implements View.OnClickListener {

    private final LiveActivity activity;
    private final EditText editText;
    private final Channel channel;
    private final AlertDialog alert;

    public ChannelPasswordListener(LiveActivity activity, EditText editText, Channel channel, AlertDialog alert) {
        this.activity = activity;
        this.editText = editText;
        this.channel = channel;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        if (!CategoryPasswordListener.passwordMatches(activity, editText)) return;
        channel.setLocked(false);
        // The unlock is persisted here, unlike in the dialog shown for playing a locked channel.
        LiveActivity.saveChannelSettings(activity, channel);
        alert.dismiss();
        activity.channelSettingsPopup.dismiss();
    }
}
