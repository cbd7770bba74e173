/*
 * Turns a layout resource id plus the tag on an inflated root view into the data binding object
 * for that layout, and fragment_menu is the only layout registered. getDataBinder maps the
 * resource id to a local constant through layoutIdLookup, checks the root tag, and constructs a
 * FragmentMenuBindingImpl. Unregistered ids return null. collectDependencies adds the base
 * adapters mapper so its layouts can be resolved as well.
 */
package com.britetro.apxtv;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.britetro.apxtv.databinding.FragmentMenuBindingImpl;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTMENU = 1;


  private static final SparseIntArray layoutIdLookup = new SparseIntArray(1);

  static {
    layoutIdLookup.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);

  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so 0 means "not registered". That is why the
    // local constants start at 1.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();

      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_FRAGMENTMENU: {
          // The tag must match exactly: "layout/fragment_menu_0" builds the binding, while any
          // other non-null tag throws.
          if ("layout/fragment_menu_0".equals(tag)) {
            return new FragmentMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }

      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // This overload only checks that the first view is tagged and has no case to build, so it
    // returns null or throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();

      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag check in getDataBinder. Any other tag, including null, yields 0.
    return "layout/fragment_menu_0".equals(tag) ? R.layout.fragment_menu : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 has a name, "_all". Every other id maps to null.
    return localId == 0 ? "_all" : null;
  }
}
