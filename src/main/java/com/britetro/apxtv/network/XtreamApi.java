package com.britetro.apxtv.network;

import com.britetro.apxtv.model.Channel;
import com.britetro.apxtv.model.ChannelCategory;
import com.britetro.apxtv.model.LoginResponse;
import com.britetro.apxtv.model.MovieCategory;
import com.britetro.apxtv.model.MovieDetail;
import com.britetro.apxtv.model.SeriesCategory;
import com.britetro.apxtv.model.SeriesDetail;
import com.britetro.apxtv.model.SeriesInfo;
import com.britetro.apxtv.model.VodInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The panel's lists, asked with LinkUtils.buildActionParams and, where given, a category_id. */
public interface XtreamApi {

    /**
     * Every list shares player_api.php. Only the action in the query map picks the reply, so it
     * must match the return type or Gson can't parse the body.
     */
    @GET("player_api.php")
    Call<List<ChannelCategory>> getLiveCategories(@QueryMap Map<String, String> params);

    @GET("player_api.php")
    Call<List<Channel>> getLiveStreams(@QueryMap Map<String, String> params);

    @GET("player_api.php")
    Call<List<MovieCategory>> getVodCategories(@QueryMap Map<String, String> params);

    @GET("player_api.php")
    Call<List<MovieDetail>> getVodStreams(@QueryMap Map<String, String> params);

    @GET("player_api.php")
    Call<List<SeriesCategory>> getSeriesCategories(@QueryMap Map<String, String> params);

    @GET("player_api.php")
    Call<List<SeriesDetail>> getSeries(@QueryMap Map<String, String> params);

    /** A movie's details, asked with LinkUtils.buildVodInfoParams. */
    @GET("player_api.php")
    Call<VodInfo> getVodInfo(@QueryMap Map<String, String> params);

    /** A series' details and episodes, at the full URL of LinkUtils.buildSeriesInfoUrl. */
    @GET
    Call<SeriesInfo> getSeriesInfo(@Url String url);

    /** Signs in with LinkUtils.buildAuthParams: player_api.php with no action. */
    @GET("player_api.php")
    Call<LoginResponse> signIn(@QueryMap Map<String, String> params);
}
