package com.britetro.apxtv.activities;

/** The ChannelsObserver of one category's channels. */
public class ChannelsByPackageObserver extends ChannelsObserver {

    /**
     * Behaves exactly like ChannelsObserver; only the type separates the two uses.
     */
    public ChannelsByPackageObserver(LiveActivity activity) {
        super(activity);
    }
}
