package com.britetro.apxtv.activities;

import android.view.View;

import java.util.Collections;

/** Moves the category one place up, unless it is first; the order is stored. */
public class MoveUpClickListener implements View.OnClickListener {

    private final LiveActivity activity;
    private final int[] position;

    public MoveUpClickListener(LiveActivity activity, int[] position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Row 0 does not move.
        if (position[0] > 0) move(activity, position, position[0] - 1);
    }

    /** Swaps the category at position[0] with the one at target; the selection follows its category. */
    static void move(LiveActivity activity, int[] position, int target) {
        Collections.swap(activity.categoryAdapter.getCategories(), position[0], target);
        // The selection follows its category, e.g. selected 3 moved to 2 becomes 2; selected 2
        // displaced by that move becomes 3.
        if (activity.selectedPackagePosition == position[0]) activity.selectedPackagePosition = target;
        else if (activity.selectedPackagePosition == target) activity.selectedPackagePosition = position[0];
        // Written back so the next click moves from the new place.
        position[0] = target;
        activity.categoryAdapter.notifyDataSetChanged();
        // The list is redrawn first, then the new order and the selection are stored.
        activity.syncCategorySettings();
        activity.savePlaybackPosition();
        activity.packagesRV.setSelection(target);
    }
}
