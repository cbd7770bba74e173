package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A live category from get_live_categories. Lock and order are the app's own, merged in from its
 * ChannelSetting when the list loads.
 */
public class ChannelCategory {

    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    /**
     * Transient: never parsed. These start unlocked at order 0 until a ChannelSetting is merged
     * in.
     */
    private transient boolean locked;
    private transient int order;

    /**
     * Gson fills the fields by reflection; this constructor is for categories built in code.
     */
    public ChannelCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
