package com.britetro.apxtv.activities;

import android.view.View;

/** Moves the category one place down, unless it is last; the order is stored. */
public class MoveDownClickListener implements View.OnClickListener {

    private final LiveActivity activity;
    /**
     * A one-element array so a move can update the position the next click starts from.
     */
    private final int[] position;

    public MoveDownClickListener(LiveActivity activity, int[] position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The last row, at getCount() - 1, does not move.
        if (position[0] < activity.categoryAdapter.getCount() - 1) MoveUpClickListener.move(activity, position, position[0] + 1);
    }
}
