package com.britetro.apxtv.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * The app's own setting for a channel (type 1) or a category (type 2): its order, favourite (for a
 * category, visible) flag and lock, kept in the database by id and type.
 */
@Entity(tableName = "channel_settings", primaryKeys = {"id", "type"})
public class ChannelSetting {

    // Id and type together are the key, so a channel and a category with the same id string keep
    // separate rows.
    public static final int TYPE_CHANNEL = 1;
    public static final int TYPE_CATEGORY = 2;

    // Room requires primary key columns to be non-null.
    @NonNull
    private String id;
    private int order;
    // For a category this flag means visible.
    private boolean favorite;
    private boolean locked;
    private int type;

    public ChannelSetting(@NonNull String id, int order, boolean favorite, boolean locked, int type) {
        this.id = id;
        this.order = order;
        this.favorite = favorite;
        this.locked = locked;
        this.type = type;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getType() {
        return type;
    }
}
