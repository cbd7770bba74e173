/*
 * Checks the typed password against the one saved under user_password in the shared preferences
 * before the reset is offered.
 */
package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

/** The password dialog before a reset: the right password opens the reset dialog. */
class EnterPasswordClickListener implements View.OnClickListener {
    private final UserSettingsFragment fragment;
    private final EditText psw;
    private final AlertDialog dialog;

    EnterPasswordClickListener(UserSettingsFragment fragment, EditText psw, AlertDialog dialog) {
        this.fragment = fragment;
        this.psw = psw;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The check is an exact, case-sensitive String.equals, with no trimming of spaces.
        if (psw.getText().toString().equals(AppUtils.preferences.getString("user_password", ""))) {
            // This dialog is closed before the reset dialog opens, so the two never show together.
            dialog.dismiss();
            fragment.showResetDialog();
        } else {
            // On a mismatch the dialog stays open, so the user can type again.
            fragment.showToast(fragment.getString(R.string.wrong_password));
        }
    }
}
