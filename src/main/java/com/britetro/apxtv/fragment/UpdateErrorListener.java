package com.britetro.apxtv.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.studio.lucplayclb.R;

/** Tells the user that the update server could not be asked. */
class UpdateErrorListener implements Response.ErrorListener {
    private final UserSettingsFragment fragment;

    UpdateErrorListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure, whether timeout, no network or error status, gets this same
        // message.
        fragment.showToast(fragment.getString(R.string.update_check_failed));
    }
}
