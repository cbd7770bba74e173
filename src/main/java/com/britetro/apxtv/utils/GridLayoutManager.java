package com.britetro.apxtv.utils;

import android.content.Context;

/** The layout manager of the catch-up poster grid: a plain RecyclerView grid. */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
