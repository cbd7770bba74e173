package com.britetro.apxtv.activities;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a row of the category list opens the category's settings. */
public class PackageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final LiveActivity target;

    /**
     * The binding argument is not kept; only the activity receives the press.
     */
    public PackageItemLongClickListener(LiveActivity_ViewBinding binding, LiveActivity target) {
        this.target = target;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity's result tells the list whether the long press was consumed.
        return target.onLongCategoryItemClick(parent, position);
    }
}
