/*
 * Fills the activity's four EPG text views from the first listing of the reply, which it treats as
 * the current programme. Titles and descriptions arrive Base64-encoded and are decoded as UTF-8;
 * start and end arrive as Unix-seconds strings.
 */
package com.britetro.apxtv.activities;

import android.util.Base64;

import com.britetro.apxtv.model.EpgResponse;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Shows the current programme: title, description, start and end (HH:mm); a failure leaves them blank. */
public class EpgCallback implements Callback<EpgResponse> {

    private final LiveActivity activity;

    public EpgCallback(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
        List<EpgResponse.Listing> listings = response.body() == null ? null : response.body().getListings();
        // A missing body or an empty listing leaves the previous text in place rather than
        // clearing it.
        if (listings == null || listings.isEmpty()) return;
        EpgResponse.Listing now = listings.get(0);
        activity.epgTitle.setText(decode(now.getTitle()));
        activity.epgDescription.setText(decode(now.getDescription()));
        activity.epgStart.setText(time(now.getStart()));
        activity.epgEnd.setText(time(now.getEnd()));
    }

    @Override
    public void onFailure(Call<EpgResponse> call, Throwable t) {
    }

    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static String time(String unixSeconds) {
        // Seconds are multiplied by 1000 for Date's milliseconds, e.g. "3600" is 01:00 UTC, shown
        // in the device's time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(unixSeconds) * 1000));
    }
}
