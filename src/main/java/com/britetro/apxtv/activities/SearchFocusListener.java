package com.britetro.apxtv.activities;

import android.view.View;

/** Opens the soft keyboard when the search field gets focus. */
public class SearchFocusListener implements View.OnFocusChangeListener {

    private final LiveActivity activity;

    public SearchFocusListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing; the keyboard is not hidden here.
        if (hasFocus) LiveActivity.showKeyboard(activity, view);
    }
}
