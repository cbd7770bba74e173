/*
 * Backs a channel ListView. It holds a channel list set from outside and builds one row per
 * channel, reusing the rows the list recycles. getChannel gives callers a bounds-checked lookup,
 * while getView indexes directly because the list only asks for positions below getCount.
 */
package com.britetro.apxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britetro.apxtv.model.Channel;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The rows of a channel list: number, logo, name and the favourite and lock marks. */
public class LiveAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before any setChannels. setChannels keeps the caller's list
     * itself, not a copy.
     */
    private List<Channel> channels = new ArrayList<>();

    public LiveAdapter(Context context) {
        this.context = context;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /** The channel at the position, or null when the position is outside the list. */
    public Channel getChannel(int position) {
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.live_channel_item, parent, false);
        // Rows are numbered by position, not by channel: position 0 shows "001", 41 shows "042",
        // and 999 shows "1000" because %03d only pads.
        Channel channel = channels.get(position);
        ((TextView) view.findViewById(R.id.item_number)).setText(String.format(Locale.ENGLISH, "%03d", position + 1));
        ((TextView) view.findViewById(R.id.item_name)).setText(channel.getName());
        // Both marks are set on every bind, to VISIBLE or GONE, so a recycled row never keeps the
        // marks of the channel it showed before.
        view.findViewById(R.id.item_favorite).setVisibility(channel.isFavorite() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.item_lock).setVisibility(channel.isLocked() ? View.VISIBLE : View.GONE);
        ImageView logo = view.findViewById(R.id.item_logo);
        // The app logo stands in while the channel logo loads and also if it fails to load.
        Glide.with(context).load(channel.getLogo()).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(logo);
        return view;
    }
}
