package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A get_short_epg reply: a channel's programmes, the current one first. */
public class EpgResponse {

    /**
     * Null when the reply has no epg_listings.
     */
    @SerializedName("epg_listings")
    private List<Listing> listings;

    public List<Listing> getListings() {
        return listings;
    }

    /** One programme: title and description in Base64, start and end as Unix seconds. */
    public static class Listing {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        /**
         * Unix seconds kept as strings; parse before comparing. For milliseconds, times 1000:
         * 1700000000 becomes 1700000000000.
         */
        @SerializedName("start_timestamp")
        private String start;
        @SerializedName("stop_timestamp")
        private String end;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
