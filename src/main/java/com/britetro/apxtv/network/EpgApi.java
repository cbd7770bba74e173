package com.britetro.apxtv.network;

import com.britetro.apxtv.model.EpgResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The panel's short programme guide of one channel, asked with LinkUtils.buildShortEpgParams. */
public interface EpgApi {

    /**
     * Relative to Retrofit's base URL.
     */
    @GET("player_api.php")
    Call<EpgResponse> getEpg(@QueryMap Map<String, String> params);
}
