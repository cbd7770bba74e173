package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** A series' get_series_info reply: its details and its episodes keyed by season number. */
public class SeriesInfo {

    @SerializedName("info")
    private Info info;
    /**
     * Season keys are strings, so sort them as numbers: as text "10" comes before "2". Null when
     * the reply has no episodes.
     */
    @SerializedName("episodes")
    private Map<String, List<Episode>> episodes;

    public Info getInfo() {
        return info;
    }

    public Map<String, List<Episode>> getEpisodes() {
        return episodes;
    }

    /** The cover and the texts shown above the episodes. */
    public static class Info {
        @SerializedName("name")
        private String name;
        @SerializedName("cover")
        private String cover;
        @SerializedName("plot")
        private String plot;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getPlot() {
            return plot;
        }
    }

    /** One episode; its id and extension make its stream URL. */
    public static class Episode {
        @SerializedName("id")
        private String id;
        /**
         * A string; compare as a number for episode order.
         */
        @SerializedName("episode_num")
        private String episodeNum;
        @SerializedName("title")
        private String title;
        /**
         * Joined to the id to make the episode's stream URL.
         */
        @SerializedName("container_extension")
        private String containerExtension;

        public String getId() {
            return id;
        }

        public String getEpisodeNum() {
            return episodeNum;
        }

        public String getTitle() {
            return title;
        }

        public String getContainerExtension() {
            return containerExtension;
        }
    }
}
