/*
 * Feeds the series grid by reusing MovieAdapter's holder and movie_item layout, so series and
 * movies render alike. Its own click interface has the same shape, and a method reference adapts
 * it to the holder's listener.
 */
package com.britetro.apxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.apxtv.model.SeriesDetail;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.List;

/** The series grid's adapter: one movie_item (cover and name) per series. */
public class SeriesAdapter extends RecyclerView.Adapter<MovieAdapter.ItemHolder> {

    private final Context context;
    private final OnSeriesClickListener listener;
    /**
     * setItems keeps the caller's list rather than a copy; the grid stays empty until it is
     * called.
     */
    private List<SeriesDetail> items = new ArrayList<>();

    public SeriesAdapter(Context context, OnSeriesClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SeriesDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SeriesDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MovieAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false);
        // listener::onItemClick turns the OnSeriesClickListener into an OnMovieClickListener,
        // passing the view and position straight through.
        return new MovieAdapter.ItemHolder(view, listener::onItemClick);
    }

    @Override
    public void onBindViewHolder(MovieAdapter.ItemHolder holder, int position) {
        holder.bind(items.get(position).getImage(), items.get(position).getName());
    }

    public interface OnSeriesClickListener {
        void onItemClick(View view, int position);
    }
}
