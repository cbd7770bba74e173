/*
 * Binds the movie fragment's grid, radio group and search view from an inflated layout and clears
 * them on unbind. Each lookup throws if its id is missing or the view has another type.
 */
package com.britetro.apxtv.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;

import com.studio.lucplayclb.R;

public class MoviesFragment_ViewBinding implements Unbinder {
  private MoviesFragment target;

  public MoviesFragment_ViewBinding(MoviesFragment target, View source) {
    this.target = target;

    target.mMoviesRV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_movies, "field 'mMoviesRV'", HorizontalGridView.class);
    target.radioGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pac_content, "field 'radioGroup'", RadioGroup.class);
    target.searchView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    MoviesFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoviesRV = null;
    target.radioGroup = null;
    target.searchView = null;
  }
}
