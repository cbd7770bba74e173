package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;

/** The start's update dialog, Cancel: closes it and goes on to the sign-in. */
class UpdateCancelClickListener implements View.OnClickListener {
    private final UpdateCheckListener listener;
    private final AlertDialog dialog;

    UpdateCancelClickListener(UpdateCheckListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Declining leads to the same next step as a reply with no update: the saved account, or
        // the sign-in dialog.
        listener.activity.signIn();
    }
}
