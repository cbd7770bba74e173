package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.widget.Toast;

import com.britetro.apxtv.model.LoginResponse;
import com.studio.lucplayclb.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's answer to a sign-in: an accepted account opens the menu; a refusal or no answer is
 * shown, keeping the sign-in dialog, or opening it when the saved account was tried.
 */
class SignInCallback implements Callback<LoginResponse> {
    private final SplashScreen activity;
    private final AlertDialog dialog;

    SignInCallback(SplashScreen activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        LoginResponse reply = response.body();
        // Only an answer with user info marked authorised counts; a missing body or user info is a
        // refusal.
        if (reply != null && reply.getUserInfo() != null && reply.getUserInfo().isAuthorized()) {
            // A null dialog means the saved account was tried, so there is none to close.
            if (dialog != null) dialog.dismiss();
            activity.onSignedIn(reply.getUserInfo());
        } else {
            refused(R.string.sign_in_refused);
        }
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        // Network or parsing failure, shown with its own message apart from a refusal.
        refused(R.string.sign_in_failed);
    }

    private void refused(int message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        // An open dialog stays for another try; without one, the sign-in dialog opens now.
        if (dialog == null) activity.showSignInDialog();
    }
}
