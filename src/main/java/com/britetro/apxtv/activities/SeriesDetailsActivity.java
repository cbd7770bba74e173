/*
 * Fetches series details on a background thread with a blocking Retrofit call. Then, on the UI
 * thread, it shows the cover, name and plot and flattens the season map into one episode list. Two
 * parallel lists are built, one of Episode objects and one of display rows, so a tapped row index
 * finds its episode directly. Tapping starts VodActivity with the episode title and a "series"
 * stream URL built from the episode id and container extension.
 */
package com.britetro.apxtv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britetro.apxtv.model.SeriesInfo;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the series with the "id" extra, from get_series_info, and its episodes season by season,
 * one "S1 E2 title" row each; choosing one opens VodActivity on the episode's stream.
 */
public class SeriesDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        String id = getIntent().getStringExtra("id");
        XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);
        // execute() blocks, so it must not run on the main thread; results reach the views only
        // through runOnUiThread.
        new Thread(() -> {
            try {
                SeriesInfo seriesInfo = api.getSeriesInfo(LinkUtils.buildSeriesInfoUrl(id)).execute().body();
                runOnUiThread(() -> showSeries(seriesInfo));
            } catch (Exception ignored) {
                // Without a readable reply the screen stays empty.
            }
        }).start();
    }

    private void showSeries(SeriesInfo seriesInfo) {
        SeriesInfo.Info info = seriesInfo.getInfo();
        Glide.with(this).load(info.getCover()).placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into((ImageView) findViewById(R.id.iv_poster));
        ((TextView) findViewById(R.id.movie_name)).setText(info.getName());
        ((TextView) findViewById(R.id.plot)).setText(info.getPlot());

        // episodes and rows are filled in the same step, so index i of one always matches index i
        // of the other.
        List<SeriesInfo.Episode> episodes = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // Seasons appear in the order the map's entry set yields them.
        for (Map.Entry<String, List<SeriesInfo.Episode>> season : seriesInfo.getEpisodes().entrySet()) {
            for (SeriesInfo.Episode episode : season.getValue()) {
                episodes.add(episode);
                // Each row formats the season key, episode number and title, e.g. season "1" and
                // episode 2 give a row like "S1 E2 title".
                rows.add(getString(R.string.episode_row, season.getKey(), episode.getEpisodeNum(), episode.getTitle()));
            }
        }
        ListView list = findViewById(R.id.episodes_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, rowId) -> {
            SeriesInfo.Episode episode = episodes.get(position);
            String file = episode.getId() + "." + episode.getContainerExtension();
            Intent intent = new Intent(this, VodActivity.class);
            intent.putExtra("name", episode.getTitle());
            intent.putExtra("link", LinkUtils.buildLiveStreamUrl("series", file));
            startActivity(intent);
        });
    }
}
