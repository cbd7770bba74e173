package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/** A movie's get_vod_info reply: the details its screen shows and the data of its stream URL. */
public class VodInfo {

    @SerializedName("info")
    private Info info;
    /**
     * Null when the reply has no movie_data, and then no stream URL can be built.
     */
    @SerializedName("movie_data")
    private MovieData movieData;

    public Info getInfo() {
        return info;
    }

    public MovieData getMovieData() {
        return movieData;
    }

    /** The poster and the texts shown on the details screen. */
    public static class Info {
        @SerializedName("movie_image")
        private String image;
        @SerializedName("plot")
        private String plot;
        @SerializedName("genre")
        private String genre;
        /**
         * Kept as the string the panel sends, unparsed.
         */
        @SerializedName("rating")
        private String rating;
        @SerializedName("duration")
        private String duration;

        public String getImage() {
            return image;
        }

        public String getPlot() {
            return plot;
        }

        public String getGenre() {
            return genre;
        }

        public String getRating() {
            return rating;
        }

        public String getDuration() {
            return duration;
        }
    }

    /** The movie's name and the file extension its stream URL ends with. */
    public static class MovieData {
        @SerializedName("name")
        private String name;
        /**
         * Ends the movie's stream URL.
         */
        @SerializedName("container_extension")
        private String containerExtension;

        public String getName() {
            return name;
        }

        public String getContainerExtension() {
            return containerExtension;
        }
    }
}
