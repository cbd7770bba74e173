/*
 * Abstract binding that exposes typed, final references to the views of the fragment_menu layout.
 * A subclass supplies every reference once, through the constructor, after it has located the
 * views. The static inflate methods inflate that layout through ViewDataBinding.inflateInternal
 * and cast the result. That cast holds only when the registered mapper returns a
 * FragmentMenuBinding subclass for the inflated root's tag.
 */
package com.britetro.apxtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class FragmentMenuBinding extends ViewDataBinding {
  /**
   * The public final fields have no setters, so each reference is fixed for the lifetime of the
   * binding.
   */
  public final TextView accountValid;

  public final Guideline guideline4;

  public final Guideline guideline5;

  public final ImageView iconExit;

  public final ImageView iconLive;

  public final ImageView iconMovies;

  public final ImageView iconOndemand;

  public final ImageView iconSeries;

  public final ImageView iconSettings;

  public final LinearLayout lilExit;

  public final LinearLayout lilLive;

  public final LinearLayout lilMovies;

  public final LinearLayout lilOndemand;

  public final LinearLayout lilSeries;

  public final LinearLayout lilSettings;

  public final ImageView logoImageView;

  public final TextView textExit;

  public final TextView textLive;

  public final TextView textMovies;

  public final TextView textOndemand;

  public final TextView textSeries;

  public final TextView textSettings;

  public final View view6;

  /**
   * Parameter order must match exactly what the subclass passes. FragmentMenuBindingImpl fills
   * these from its bindings array by index, so reordering either side silently swaps views of the
   * same type. _localFieldCount is the number of observable fields tracked by the base class, and
   * FragmentMenuBindingImpl passes 0.
   */
  protected FragmentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountValid, Guideline guideline4, Guideline guideline5, ImageView iconExit,
      ImageView iconLive, ImageView iconMovies, ImageView iconOndemand, ImageView iconSeries,
      ImageView iconSettings, LinearLayout lilExit, LinearLayout lilLive, LinearLayout lilMovies,
      LinearLayout lilOndemand, LinearLayout lilSeries, LinearLayout lilSettings,
      ImageView logoImageView, TextView textExit, TextView textLive, TextView textMovies,
      TextView textOndemand, TextView textSeries, TextView textSettings, View view6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountValid = accountValid;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.iconExit = iconExit;
    this.iconLive = iconLive;
    this.iconMovies = iconMovies;
    this.iconOndemand = iconOndemand;
    this.iconSeries = iconSeries;
    this.iconSettings = iconSettings;
    this.lilExit = lilExit;
    this.lilLive = lilLive;
    this.lilMovies = lilMovies;
    this.lilOndemand = lilOndemand;
    this.lilSeries = lilSeries;
    this.lilSettings = lilSettings;
    this.logoImageView = logoImageView;
    this.textExit = textExit;
    this.textLive = textLive;
    this.textMovies = textMovies;
    this.textOndemand = textOndemand;
    this.textSeries = textSeries;
    this.textSettings = textSettings;
    this.view6 = view6;
  }

  public static FragmentMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // This overload uses DataBindingUtil's default component and otherwise behaves like the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The mapper builds a FragmentMenuBindingImpl only when the root's tag is
    // "layout/fragment_menu_0". Any other non-null tag makes it throw IllegalArgumentException
    // before this cast runs.
    return (FragmentMenuBinding) ViewDataBinding.inflateInternal(inflater, com.studio.lucplayclb.R.layout.fragment_menu, root, attachToRoot, component);
  }
}
