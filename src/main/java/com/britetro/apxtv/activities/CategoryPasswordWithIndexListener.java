/*
 * Handles the password dialog raised when a locked category is chosen. After a match it makes that
 * category the selected one, starting at its first channel, loads its channels and focuses the
 * channel list, leaving the stored lock unchanged.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.britetro.apxtv.model.ChannelCategory;

/** Opens a locked category, without unlocking it, once the parental password is entered. */
public class CategoryPasswordWithIndexListener implements View.OnClickListener {

    private final LiveActivity activity;
    private final EditText editText;
    private final int position;
    private final ChannelCategory category;
    private final AlertDialog alert;

    public CategoryPasswordWithIndexListener(LiveActivity activity, EditText editText, int position, ChannelCategory category, AlertDialog alert) {
        this.activity = activity;
        this.editText = editText;
        this.position = position;
        this.category = category;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        if (!CategoryPasswordListener.passwordMatches(activity, editText)) return;
        // These are set before loading and saving, so both calls read the new category position
        // and channel 0.
        activity.selectedPackagePosition = position;
        activity.selectedChannelPosition = 0;
        LiveActivity.loadPackageChannels(activity, category.getId());
        activity.savePlaybackPosition();
        activity.channelsRV.requestFocus();
        activity.channelsRV.setSelection(0);
        alert.dismiss();
    }
}
