package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;

import com.britetro.apxtv.utils.ApkDownloader;

import org.json.JSONObject;

/** The start's update dialog, Update: closes it and downloads the APK that the reply names. */
class UpdateButtonClickListener implements View.OnClickListener {
    /**
     * The listener is kept for its activity, which the download needs.
     */
    private final UpdateCheckListener listener;
    private final AlertDialog dialog;
    private final JSONObject json;

    UpdateButtonClickListener(UpdateCheckListener listener, AlertDialog dialog, JSONObject json) {
        this.listener = listener;
        this.dialog = dialog;
        this.json = json;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed before the download starts.
        dialog.dismiss();
        // A reply without "url" passes an empty string.
        new ApkDownloader(listener.activity).download(json.optString("url"));
    }
}
