package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;

/** The update dialog's Update button: closes the dialog and downloads the APK the reply names. */
class UpdateButtonListener implements View.OnClickListener {
    private final UpdateResponseHandler handler;
    private final AlertDialog dialog;
    private final JSONObject object;

    UpdateButtonListener(UpdateResponseHandler handler, AlertDialog dialog, JSONObject object) {
        this.handler = handler;
        this.dialog = dialog;
        this.object = object;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the download starts.
        dialog.dismiss();
        // optString gives an empty string when the reply has no "url".
        UserSettingsFragment.downloadUpdate(handler.settingsFragment, object.optString("url"));
    }
}
