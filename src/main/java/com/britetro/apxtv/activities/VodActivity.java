package com.britetro.apxtv.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.studio.lucplayclb.R;

/**
 * Plays a movie, an episode or a channel's catch-up: the "link" extra, with the player's seek and
 * pause controls, under the "name" extra.
 */
public class VodActivity extends BaseActivity {

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        ((TextView) findViewById(R.id.vod_name)).setText(getIntent().getStringExtra("name"));
        // The stream type (HLS for catch-up, a file for movies and episodes) follows the link.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "apx2"));
        // The media source factory picks the stream type from the link, so one player serves
        // catch-up, movies and episodes.
        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory)).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("link")));
        // Playback is asked for before prepare(), so it starts as soon as enough is buffered.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        // The player is created in onCreate, so it is set here. Releasing it frees its decoders
        // and connections, and it can't be used afterwards.
        player.release();
        super.onDestroy();
    }
}
