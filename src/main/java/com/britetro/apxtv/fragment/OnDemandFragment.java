/*
 * Lists channels as poster tiles in a horizontal three-row grid and opens VodActivity for the
 * tapped one. Channels come from ChannelsViewModel, and each non-null update replaces the
 * adapter's list. A tap passes the channel's name and image, a link built from its id and a start
 * time 20 hours back, and a fixed "movie" value of "onDemand".
 */
package com.britetro.apxtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.apxtv.activities.VodActivity;
import com.britetro.apxtv.adapter.PosterAdapter;
import com.britetro.apxtv.viewmodel.ViewModelFactory;
import com.britetro.apxtv.database.channels.ChannelsViewModel;
import com.britetro.apxtv.utils.LinkUtils;
import com.studio.lucplayclb.R;

import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

public class OnDemandFragment extends BaseListFragment implements PosterAdapter.OnItemClickListener {

    @Inject
    ViewModelFactory viewModelFactory;
    RecyclerView mRecyclerView;

    private ChannelsViewModel viewModel;
    PosterAdapter adapter;


    public void setupRecyclerView() {
        adapter = new PosterAdapter(getActivity(), this);
        // With horizontal orientation, the span count of 3 sets the number of rows and the grid
        // scrolls sideways.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelsViewModel.class);
        setupRecyclerView();
        observeData();
    }

    private void observeData() {
        viewModel.loadChannels();
        viewModel.getChannels().observe(this, channels -> {
            if (channels != null) {
                adapter.setItems(channels);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dagger.android.support.AndroidSupportInjection.inject(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ondemand;
    }

    @Override
    public void onItemClick(View view, int pos) {
        Intent intent = new Intent(getActivity(), VodActivity.class);
        intent.putExtra("movie", "onDemand");
        intent.putExtra("name", adapter.getItem(pos).getName());
        intent.putExtra("image", adapter.getItem(pos).getImage());
        // The numeric id is turned into a string before the link is built from it.
        intent.putExtra("link", buildLink(String.valueOf(adapter.getItem(pos).getId())));
        startActivity(intent);
    }

    private String buildLink(String id) {
        String formattedDate;
        // Only the instant is used here, and epoch milliseconds do not depend on the calendar's
        // zone.
        Long time = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00")).getTime().getTime();
        // The date is written in that zone's time, whatever the device's zone.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
        // 20 × 60 × 60 × 1000 = 72,000,000 ms back, so at 14:30 in that zone the start is 18:30 on
        // the previous day.
        start.setTimeInMillis(time - 20L * 60 * 60 * 1000);
        // For that start, the text is the date, a colon, then "18-30" for hour and minute.
        formattedDate = android.text.format.DateFormat.format("yyyy-MM-dd:kk-mm", start).toString();
        return LinkUtils.buildTimeshiftUrl(id, formattedDate, "1200");
    }
}
