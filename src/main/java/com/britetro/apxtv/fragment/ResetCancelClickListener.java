/*
 * Keeps the one AlertDialog it was built with and only dismisses it on a click, so nothing is
 * cleared.
 */
package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.view.View;

/** The reset dialog's Cancel button: closes the dialog. */
class ResetCancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    ResetCancelClickListener(UserSettingsFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
