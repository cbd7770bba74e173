/*
 * Keeps the one AlertDialog it was built with and only dismisses it on a click, so nothing else
 * runs.
 */
package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.view.View;

/** The update dialog's Cancel button: closes the dialog. */
class CancelButtonListener implements View.OnClickListener {
    /**
     * The dialog to close, fixed at construction.
     */
    private final AlertDialog dialog;

    CancelButtonListener(UpdateResponseHandler handler, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
