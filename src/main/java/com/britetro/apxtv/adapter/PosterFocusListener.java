package com.britetro.apxtv.adapter;

import android.view.View;

/** Scales a catch-up poster up a little while it has the focus, and back when it loses it. */
public class PosterFocusListener implements View.OnFocusChangeListener {

    private final PosterAdapter.PosterViewHolder holder;

    public PosterFocusListener(PosterAdapter.PosterViewHolder holder, PosterAdapter adapter) {
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The focused poster grows to 110% and returns to full size over 150 ms. The item view
        // scales, not just the image.
        float scale = hasFocus ? 1.1f : 1f;
        holder.itemView.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
