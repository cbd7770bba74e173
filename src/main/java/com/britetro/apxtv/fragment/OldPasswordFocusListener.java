package com.britetro.apxtv.fragment;

import android.view.View;

/** Opens the keyboard when the old password field gets the focus. */
class OldPasswordFocusListener implements View.OnFocusChangeListener {
    private final UserSettingsFragment fragment;

    OldPasswordFocusListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the keyboard as it is.
        if (hasFocus) UserSettingsFragment.showKeyboard(fragment, view);
    }
}
