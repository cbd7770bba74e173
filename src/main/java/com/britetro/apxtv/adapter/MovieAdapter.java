/*
 * Feeds a RecyclerView grid of movies. onCreateViewHolder inflates a movie_item and wires its
 * click to the listener, and onBindViewHolder fills it from the movie at that position. Clicks
 * report only a position, which the caller turns back into a movie through getItem.
 */
package com.britetro.apxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britetro.apxtv.model.MovieDetail;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.List;

/** The movie grid's adapter: one movie_item (poster and name) per movie. */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ItemHolder> {

    private final Context context;
    private final OnMovieClickListener listener;
    /**
     * setItems keeps the caller's list, not a copy, and redraws the whole grid; until it is called
     * the grid is empty.
     */
    private List<MovieDetail> items = new ArrayList<>();

    public MovieAdapter(Context context, OnMovieClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<MovieDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * There is no range check: a position outside the list throws IndexOutOfBoundsException.
     */
    public MovieDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position).getImage(), items.get(position).getName());
    }

    /** A poster and name row that reports clicks with its position; SeriesAdapter uses it too. */
    static class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView poster;
        private final TextView name;

        ItemHolder(View view, OnMovieClickListener listener) {
            super(view);
            poster = view.findViewById(R.id.iv_poster);
            name = view.findViewById(R.id.movie_name);
            // The position is read at click time, not at creation, so a recycled holder reports
            // the item it shows now. RecyclerView gives NO_POSITION (-1) while the holder's item
            // is being removed or laid out.
            view.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
        }

        void bind(String image, String title) {
            // Glide.with(poster) ties the load to the view, so rebinding the holder replaces the
            // earlier request. no_image covers both the wait and a failed load.
            Glide.with(poster).load(image).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(poster);
            name.setText(title);
        }
    }

    public interface OnMovieClickListener {
        void onItemClick(View view, int position);
    }
}
