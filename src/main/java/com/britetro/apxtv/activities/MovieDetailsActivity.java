/*
 * Fetches movie details off the main thread with a blocking Retrofit call, then switches back to
 * the UI thread to fill in the poster, name, genre, rating, duration and plot. The Play button is
 * wired only once details arrive. It builds the stream file name from the id and the container
 * extension, then starts VodActivity with the name and the URL.
 */
package com.britetro.apxtv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britetro.apxtv.model.VodInfo;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;
import com.studio.lucplayclb.R;

/**
 * Shows the poster and details of the movie with the "id" extra, from get_vod_info, and a Play
 * button that opens VodActivity on the movie's stream.
 */
public class MovieDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        String id = getIntent().getStringExtra("id");
        XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);
        // execute() blocks, so the request runs on its own thread, and the views are touched only
        // through runOnUiThread.
        new Thread(() -> {
            try {
                VodInfo vodInfo = api.getVodInfo(LinkUtils.buildVodInfoParams(id)).execute().body();
                runOnUiThread(() -> showDetails(id, vodInfo));
            } catch (Exception ignored) {
                // Without a readable reply the details stay empty and Play does nothing.
            }
        }).start();
    }

    private void showDetails(String id, VodInfo vodInfo) {
        VodInfo.Info info = vodInfo.getInfo();
        String name = vodInfo.getMovieData().getName();
        Glide.with(this).load(info.getImage()).placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into((ImageView) findViewById(R.id.iv_poster));
        ((TextView) findViewById(R.id.movie_name)).setText(name);
        ((TextView) findViewById(R.id.movie_facts))
                .setText(getString(R.string.movie_facts, info.getGenre(), info.getRating(), info.getDuration()));
        ((TextView) findViewById(R.id.plot)).setText(info.getPlot());
        findViewById(R.id.btn_play).setOnClickListener(v -> {
            // For example, id "123" with extension "mkv" gives "123.mkv", which is passed with
            // type "movie" to buildLiveStreamUrl.
            String file = id + "." + vodInfo.getMovieData().getContainerExtension();
            Intent intent = new Intent(this, VodActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("link", LinkUtils.buildLiveStreamUrl("movie", file));
            startActivity(intent);
        });
    }
}
