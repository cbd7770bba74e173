package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A live channel from get_live_streams. Lock, favourite and order are the app's own, merged in from
 * its ChannelSetting when the list loads.
 */
public class Channel {

    /**
     * Null when a reply item has no stream_id.
     */
    @SerializedName("stream_id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_icon")
    private String logo;
    @SerializedName("category_id")
    private String categoryId;
    /**
     * A missing field leaves 0, which counts as no archive.
     */
    @SerializedName("tv_archive")
    private int tvArchive;

    /**
     * Gson skips transient fields both ways, so these start false and 0 and come only from the
     * merged ChannelSetting.
     */
    private transient boolean locked;
    private transient boolean favorite;
    private transient int order;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    /** The poster shown in the catch-up grid: the channel's logo. */
    public String getImage() {
        return logo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /** True when the server keeps a catch-up archive of the channel. */
    public boolean hasArchive() {
        // Only exactly 1 counts; any other value means no archive.
        return tvArchive == 1;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
