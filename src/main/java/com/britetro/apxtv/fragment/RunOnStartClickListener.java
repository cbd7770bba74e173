package com.britetro.apxtv.fragment;

import android.view.View;

import com.britetro.apxtv.utils.AppUtils;

/** Stores whether the app starts with the device, as the checkbox shows. */
class RunOnStartClickListener implements View.OnClickListener {
    private final UserSettingsFragment fragment;

    RunOnStartClickListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Runs after the click has toggled the box, so the new state is stored. BootReceiver reads
        // this key.
        AppUtils.editor.putBoolean("runOnStartUp", fragment.mRunOnStartCheckBox.isChecked()).commit();
    }
}
