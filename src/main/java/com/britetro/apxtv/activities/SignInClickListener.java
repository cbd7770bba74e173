/*
 * Checks the sign-in dialog's two fields when its button is pressed. When both hold text, it
 * passes them and the dialog to SplashScreen.signIn; otherwise it shows a toast and leaves the
 * dialog open.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.studio.lucplayclb.R;

/** The sign-in dialog's button: both fields must be filled in before the server is asked. */
class SignInClickListener implements View.OnClickListener {
    private final SplashScreen activity;
    private final EditText username;
    private final EditText password;
    private final AlertDialog dialog;

    SignInClickListener(SplashScreen activity, EditText username, EditText password, AlertDialog dialog) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the username is trimmed, so " bob " is sent as "bob" and a username of spaces
        // counts as empty. The password is kept exactly as typed, spaces included.
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(activity, R.string.fill_in_sign_in, Toast.LENGTH_LONG).show();
        } else {
            // The dialog is passed along with the account; the saved-account path in SplashScreen
            // passes null instead.
            activity.signIn(user, pass, dialog);
        }
    }
}
