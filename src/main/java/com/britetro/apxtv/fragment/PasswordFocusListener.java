package com.britetro.apxtv.fragment;

import android.view.View;

/** Opens the keyboard when the new password field gets the focus. */
class PasswordFocusListener implements View.OnFocusChangeListener {
    private final UserSettingsFragment fragment;

    PasswordFocusListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the keyboard as it is.
        if (hasFocus) UserSettingsFragment.showKeyboard(fragment, view);
    }
}
