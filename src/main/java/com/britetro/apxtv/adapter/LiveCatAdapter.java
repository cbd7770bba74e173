/*
 * Backs the category ListView from a private list. setCategories copies the given categories in
 * and redraws. getCategories hands out that same list, so a reorder done through it shows once
 * notifyDataSetChanged runs.
 */
package com.britetro.apxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.apxtv.model.ChannelCategory;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.List;

/** The category rows: name and lock mark. Its list is its own, reordered in place by the move buttons. */
public class LiveCatAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChannelCategory> categories = new ArrayList<>();

    public LiveCatAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<ChannelCategory> categories) {
        // Clearing and then copying keeps the field final and separate from the caller's list, so
        // later changes to the passed list don't reach the adapter.
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public List<ChannelCategory> getCategories() {
        return categories;
    }

    /**
     * There is no range check here, unlike LiveAdapter.getChannel: a position outside the list
     * throws IndexOutOfBoundsException.
     */
    public ChannelCategory getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.live_category_item, parent, false);
        ((TextView) view.findViewById(R.id.item_name)).setText(categories.get(position).getName());
        // The lock mark is set both ways on each bind so a recycled row doesn't keep a stale mark.
        view.findViewById(R.id.item_lock).setVisibility(categories.get(position).isLocked() ? View.VISIBLE : View.GONE);
        return view;
    }
}
