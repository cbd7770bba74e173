/*
 * Shows a list of Channel entries as poster tiles in a RecyclerView, with each tile loading the
 * entry's image through Glide and showing its name. setItems replaces the list and redraws every
 * row, getItemCount reports zero until a list arrives, and getItem lets the owner read the entry
 * behind a clicked position. Each view holder forwards clicks to the OnItemClickListener given to
 * the constructor, passing its adapter position. It also gets a PosterFocusListener built from the
 * holder and this adapter.
 */
package com.britetro.apxtv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.britetro.apxtv.model.Channel;
import com.studio.lucplayclb.R;

import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder> {

    private LayoutInflater inflater;
    /**
     * Null until setItems receives a non-null list; getItemCount treats null as an empty list.
     */
    private List<Channel> items = null;
    private Context context;
    private OnItemClickListener listener;

    public PosterAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final PosterViewHolder holder, int position) {
        Channel current_item = items.get(position);
        // Resets the recycled view first so the poster of an earlier row does not show while the
        // new image loads.
        holder.poster.setImageResource(R.drawable.no_image);
        try {
            // Glide crops to fill the view and sizes the request to 300 by 250 pixels. It shows
            // no_image while loading or on failure, caches on disk and runs ahead of
            // normal-priority loads.
            com.bumptech.glide.request.RequestOptions rq = new com.bumptech.glide.request.RequestOptions()
                    .centerCrop()
                    .override(300, 250)
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            RequestBuilder<Drawable> r = com.bumptech.glide.Glide.with(context).load(current_item.getImage());
            r.apply(rq);
            r.into(holder.poster);

        } catch (Exception e) {

        }
        holder.name.setText(current_item.getName());
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vv = inflater.inflate(R.layout.movie_item, parent, false);
        return new PosterViewHolder(vv);
    }

    public void setItems(List<Channel> itms) {
        // A null list keeps the current items, but the view is still told to rebind every row.
        if (itms != null) {
            items = itms;
        }
        notifyDataSetChanged();
    }

    public Channel getItem(int position) {
        return items.get(position);
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView poster;
        TextView name;

        public PosterViewHolder(View holder) {
            super(holder);
            poster = (ImageView) holder.findViewById(R.id.iv_poster);
            name = (TextView) holder.findViewById(R.id.movie_name);
            holder.setOnClickListener(this);
            holder.setOnFocusChangeListener(new PosterFocusListener(this, PosterAdapter.this));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is being
            // updated, and the value reaches the listener unchanged.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

    }
}
