/*
 * Forwards search-button clicks to LiveActivity.onSearchButtonClick; ButterKnife's debouncing
 * drops rapid repeat clicks.
 */
package com.britetro.apxtv.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The search button opens the channel search popup. */
public class SearchButtonClickListener extends DebouncingOnClickListener {

    private final LiveActivity target;

    public SearchButtonClickListener(LiveActivity_ViewBinding binding, LiveActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onSearchButtonClick();
    }
}
