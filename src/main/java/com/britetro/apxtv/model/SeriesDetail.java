/*
 * Gson fills these from one get_series entry; the id comes from series_id, not stream_id, and
 * stays null when absent, and the image comes from cover.
 */
package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/** A series from get_series. */
public class SeriesDetail {

    @SerializedName("series_id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("cover")
    private String image;
    @SerializedName("category_id")
    private String categoryId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
