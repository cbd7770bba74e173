/*
 * Gson fills both fields from one reply entry; this id is the value a SeriesDetail's categoryId
 * holds.
 */
package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/** A series category from get_series_categories. */
public class SeriesCategory {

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
