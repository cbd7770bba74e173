/*
 * Gson fills these from one get_vod_streams entry; the id comes from stream_id and stays null when
 * absent, being an Integer, and categoryId matches a MovieCategory's id.
 */
package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/** A movie from get_vod_streams. */
public class MovieDetail {

    @SerializedName("stream_id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_icon")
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
