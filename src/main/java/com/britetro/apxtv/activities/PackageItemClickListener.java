package com.britetro.apxtv.activities;

import android.view.View;
import android.widget.AdapterView;

/** A click on a row of the category list opens that category. */
public class PackageItemClickListener implements AdapterView.OnItemClickListener {

    private final LiveActivity target;

    /**
     * The binding argument is not kept; only the activity receives the click.
     */
    public PackageItemClickListener(LiveActivity_ViewBinding binding, LiveActivity target) {
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the list and row position on; the row view and id are not used.
        target.onPackageItemClick(parent, position);
    }
}
