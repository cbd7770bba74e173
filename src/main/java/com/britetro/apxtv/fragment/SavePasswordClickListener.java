package com.britetro.apxtv.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The settings screen's save button: saves the new parental password. */
class SavePasswordClickListener extends DebouncingOnClickListener {
    private final UserSettingsFragment target;

    SavePasswordClickListener(UserSettingsFragment_ViewBinding binding, UserSettingsFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        // Debounced: a double press saves once.
        target.savePassword();
    }
}
