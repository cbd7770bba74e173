package com.britetro.apxtv.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The track button opens the audio and subtitle track dialog. */
public class SelectTracksClickListener extends DebouncingOnClickListener {

    private final LiveActivity target;

    /**
     * The binding argument is not kept; only the activity receives the click.
     */
    public SelectTracksClickListener(LiveActivity_ViewBinding binding, LiveActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        // Debounced like the search button; the pressed view is passed on.
        target.setSelectTracksButtonClick(view);
    }
}
