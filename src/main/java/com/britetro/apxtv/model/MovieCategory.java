/*
 * Gson fills both fields from one reply entry; this id is the value a MovieDetail's categoryId
 * holds.
 */
package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/** A movie category from get_vod_categories. */
public class MovieCategory {

    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
