package com.britetro.apxtv.fragment;

import android.view.View;

/** Opens the keyboard when the confirmation field gets the focus. */
class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    private final UserSettingsFragment fragment;

    ConfirmPasswordFocusListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the keyboard as it is.
        if (hasFocus) UserSettingsFragment.showKeyboard(fragment, view);
    }
}
