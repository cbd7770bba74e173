package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.britetro.apxtv.fragment.UpdateRequest;
import com.britetro.apxtv.model.LoginResponse;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.AppUtils;
import com.britetro.apxtv.utils.LinkUtils;
import com.studio.lucplayclb.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher: asks the update server whether a newer version exists, then signs in with the saved
 * account, or through the sign-in dialog when there is none or the server refuses it, and opens the
 * main menu.
 */
public class SplashScreen extends BaseActivity {

    private static final String UPDATE_URL = "https://updates.example/app/apk/apk_control2.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An offered update waits in UpdateCheckListener's dialog; any other reply, or none, goes on.
        Volley.newRequestQueue(this).add(new UpdateRequest(this, Request.Method.POST, UPDATE_URL,
                new UpdateCheckListener(this), error -> signIn()) {
            @Override
            protected void deliverResponse(String response) {
                // The listener sees the reply first. Sign-in starts here only when no update is
                // offered, so an offered update waits for the dialog's buttons.
                super.deliverResponse(response);
                if (!offersUpdate(response)) signIn();
            }
        });
    }

    /** Signs in with the saved account, or asks for one. */
    void signIn() {
        // A missing key reads as "", which counts as no saved account.
        String username = AppUtils.preferences.getString("username", "");
        String password = AppUtils.preferences.getString("password", "");
        if (username.isEmpty() || password.isEmpty()) showSignInDialog();
        else signIn(username, password, null);
    }

    /** Asks the server; the dialog is null for the saved account. */
    void signIn(String username, String password, AlertDialog dialog) {
        // The account is kept in AppUtils before the call, and onSignedIn stores it from there
        // only once the server has accepted it.
        AppUtils.username = username;
        AppUtils.password = password;
        RetrofitClient.getRetrofit().create(XtreamApi.class).signIn(LinkUtils.buildAuthParams())
                .enqueue(new SignInCallback(this, dialog));
    }

    void showSignInDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sign_in, null);
        // The dialog can't be dismissed with Back or an outside touch, so the only way on is a
        // sign-in.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        dialog.show();
        view.findViewById(R.id.sign_in).setOnClickListener(new SignInClickListener(this,
                view.findViewById(R.id.username), view.findViewById(R.id.password), dialog));
    }

    /** Stores the account, its dates and trial flag as readable text, and opens the menu. */
    void onSignedIn(LoginResponse.UserInfo account) {
        // commit() writes before it returns, so the stored account and dates are in place when
        // MainActivity starts.
        AppUtils.editor.putString("username", AppUtils.username).putString("password", AppUtils.password)
                .putString("exp_date", readableDate(account.getExpDate()))
                .putString("created_at", readableDate(account.getCreatedAt()))
                .putString("is_trial", getString("1".equals(account.getIsTrial()) ? R.string.yes : R.string.no))
                .commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back in the menu from returning to the splash screen.
        finish();
    }

    private static boolean offersUpdate(String response) {
        try {
            // Only a JSON object whose "status" is "success" offers an update. A missing status
            // reads as "", and a reply that isn't JSON counts as no update.
            return new JSONObject(response).optString("status").equals("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /** Xtream sends dates as Unix seconds; an account without an end has none. */
    private static String readableDate(String seconds) {
        if (seconds == null || seconds.isEmpty()) return "";
        // The seconds are multiplied by 1000 for the milliseconds Date expects (86400 → 86400000),
        // and the date is formatted in the device's time zone. A value that isn't a whole number
        // throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
