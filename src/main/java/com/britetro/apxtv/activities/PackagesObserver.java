package com.britetro.apxtv.activities;

import androidx.lifecycle.Observer;

import com.britetro.apxtv.model.ChannelCategory;

import java.util.List;

/** Shows the loaded categories, selects the saved one (the first when it is gone) and loads its channels. */
public class PackagesObserver implements Observer<List<ChannelCategory>> {

    private final LiveActivity activity;

    public PackagesObserver(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<ChannelCategory> categories) {
        activity.categoryAdapter.setCategories(categories);
        // A saved position past the end, e.g. 7 with 5 categories, falls back to the first.
        if (activity.selectedPackagePosition >= categories.size()) activity.selectedPackagePosition = 0;
        activity.packagesRV.setSelection(activity.selectedPackagePosition);
        // Every update reloads the channels of the selected category.
        LiveActivity.loadPackageChannels(activity, activity.categoryAdapter.getCategory(activity.selectedPackagePosition).getId());
    }
}
