/*
 * Handles the string reply of an update check for SplashScreen. The reply is parsed as JSON. When
 * status is "success", a custom dialog offering the update is shown with confirm and cancel
 * buttons. Otherwise the reply's message is shown as a long toast. A reply that is not valid JSON
 * is only logged, and no UI appears.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.lucplayclb.R;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckListener implements com.android.volley.Response.Listener<String> {
    final SplashScreen activity;

    UpdateCheckListener(SplashScreen splashScreen) {
        this.activity = splashScreen;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // optString returns an empty string for a missing key, so a reply without status takes
            // the toast path.
            if (reply.optString("status").equals("success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_message, null);
                Button button = view.findViewById(R.id.yes_button);
                Button cancelButton = view.findViewById(R.id.cancel_button);
                TextView textView = view.findViewById(R.id.dialog_title);
                TextView textView2 = view.findViewById(R.id.dialog_text);
                button.setText(this.activity.getResources().getString(R.string.update));
                textView2.setText(this.activity.getResources().getString(R.string.update_message));
                textView.setText(this.activity.getResources().getString(R.string.update_message_title));
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // The parsed reply is handed to the update button's listener together with the
                // dialog, so it can act on the reply's fields and close the dialog.
                button.setOnClickListener(new UpdateButtonClickListener(this, dialog, reply));
                cancelButton.setOnClickListener(new UpdateCancelClickListener(this, dialog));
                // The return skips the toast that follows, so a successful reply shows only the
                // dialog.
                return;
            }
            // If "message" is absent, optString gives an empty string and the toast shows no text.
            Toast.makeText(this.activity.getApplicationContext(), reply.optString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e2) {
            Log.e("TAG", e2.getMessage());
            e2.printStackTrace();
        }
    }
}
