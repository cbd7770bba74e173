/*
 * Handles the text reply to an update check made for UserSettingsFragment. The reply is parsed as
 * JSON, and a status of "success" opens a dialog built from dialog_message with update and cancel
 * buttons. Any other status shows the reply's message field as a long toast. The update button's
 * listener gets the dialog and the parsed object, while the cancel listener gets the dialog. Text
 * that is not valid JSON is logged and reported through the fragment's showToast, and a null reply
 * does nothing.
 */
package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.lucplayclb.R;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseHandler implements com.android.volley.Response.Listener<String> {
    final UserSettingsFragment settingsFragment;

    UpdateResponseHandler(UserSettingsFragment f) {
        this.settingsFragment = f;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);

                // optString returns an empty string for a missing key, so a reply with no status
                // falls through to the toast branch instead of throwing.
                if (object.optString("status").equals("success")) {

                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(settingsFragment.getContext());
                    final View container = settingsFragment.getLayoutInflater().inflate(R.layout.dialog_message, null);

                    Button yes_btn = container.findViewById(R.id.yes_button);
                    Button cancel_btn = container.findViewById(R.id.cancel_button);
                    TextView dialog_title = container.findViewById(R.id.dialog_title);
                    TextView dialog_text = container.findViewById(R.id.dialog_text);
                    yes_btn.setText(settingsFragment.getResources().getString(R.string.update));
                    dialog_text.setText(settingsFragment.getResources().getString(R.string.update_message));
                    dialog_title.setText(settingsFragment.getResources().getString(R.string.update_message_title));
                    builder.setView(container);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    yes_btn.setOnClickListener(new UpdateButtonListener(this, dialog, object));
                    cancel_btn.setOnClickListener(new CancelButtonListener(this, dialog));

                } else {
                    // If the reply has no message key, the toast shows empty text.
                    Toast.makeText(settingsFragment.getContext(), object.optString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("TAG", e.getMessage());
                e.printStackTrace();
                settingsFragment.showToast(settingsFragment.getString(R.string.update_check_failed));
            }
        }
    }
}
