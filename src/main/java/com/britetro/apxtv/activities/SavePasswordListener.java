/*
 * Validates the new-password dialog in a fixed order and shows one toast for the first rule that
 * fails: empty, then shorter than five characters, then different from the confirmation field.
 * Only a password that passes all three is stored under user_password, which
 * CategoryPasswordListener later compares against, and only then does the dialog close.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

/** Saves a new parental password: not empty, at least 5 characters, the same in both fields. */
public class SavePasswordListener implements View.OnClickListener {

    private final LiveActivity activity;
    private final EditText password;
    private final EditText confirm;
    private final AlertDialog alert;

    public SavePasswordListener(LiveActivity activity, EditText password, EditText confirm, AlertDialog alert) {
        this.activity = activity;
        this.password = password;
        this.confirm = confirm;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        String text = password.getText().toString();
        if (text.isEmpty()) activity.showToast(activity.getString(R.string.pass_not_empty));
        else if (text.length() < 5) activity.showToast(activity.getString(R.string.pass_only_5_digits));
        else if (!text.equals(confirm.getText().toString())) activity.showToast(activity.getString(R.string.pass_must_be_same));
        else {
            // commit() writes synchronously, so the new password is on disk before the dialog
            // closes.
            AppUtils.editor.putString("user_password", text).commit();
            activity.showToast(activity.getString(R.string.password_saved));
            alert.dismiss();
        }
    }
}
