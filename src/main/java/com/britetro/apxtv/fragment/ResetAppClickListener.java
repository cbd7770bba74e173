package com.britetro.apxtv.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The settings screen's reset button: asks for the password, then offers the reset. */
class ResetAppClickListener extends DebouncingOnClickListener {
    private final UserSettingsFragment target;

    ResetAppClickListener(UserSettingsFragment_ViewBinding binding, UserSettingsFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        // Debounced. This only starts the password step; nothing is wiped here.
        target.onResetAppClicked();
    }
}
