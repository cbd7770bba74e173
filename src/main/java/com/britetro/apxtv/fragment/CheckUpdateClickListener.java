package com.britetro.apxtv.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The settings screen's update button: asks the update server for a newer version. */
class CheckUpdateClickListener extends DebouncingOnClickListener {
    private final UserSettingsFragment target;

    CheckUpdateClickListener(UserSettingsFragment_ViewBinding binding, UserSettingsFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        // Debounced: extra clicks in the same frame are dropped, so one press starts one check.
        target.checkUpdate();
    }
}
