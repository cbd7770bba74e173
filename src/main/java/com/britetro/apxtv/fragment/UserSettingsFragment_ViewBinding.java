/*
 * Binds the settings fragment's password fields, progress bar, checkbox and save button, and wires
 * click listeners on the save, update and reset buttons. The button views are kept in this object
 * because unbind must later detach their listeners. Unbind may run only once; a second call
 * throws, because the target has already been cleared.
 */
package com.britetro.apxtv.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.studio.lucplayclb.R;

public class UserSettingsFragment_ViewBinding implements Unbinder {
  private UserSettingsFragment target;

  /**
   * References held only so unbind can clear the click listeners these views were given.
   */
  private View saveButtonView;
  private View updateButtonView;
  private View resetButtonView;

  public UserSettingsFragment_ViewBinding(UserSettingsFragment target, View source) {
    this.target = target;

    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mConformPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConformPassword'", EditText.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mRunOnStartCheckBox = Utils.findRequiredViewAsType(source, R.id.runOnStart, "field 'mRunOnStartCheckBox'", CheckBox.class);
    View view;
    // The save button is looked up and cast in separate steps because the same view is stored in a
    // field and also given a listener.
    view = Utils.findRequiredView(source, R.id.save_password, "field 'mSaveButton' and method 'savePassword'");
    target.mSaveButton = Utils.castView(view, R.id.save_password, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new SavePasswordClickListener(this, target));
    // The update and reset buttons have no field in the fragment; they are bound only for their
    // click handlers.
    view = Utils.findRequiredView(source, R.id.update_btn, "method 'checkUpdate'");
    updateButtonView = view;
    view.setOnClickListener(new CheckUpdateClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.reset_btn, "method 'onResetAppClicked'");
    resetButtonView = view;
    view.setOnClickListener(new ResetAppClickListener(this, target));
  }

  @Override
  public void unbind() {
    UserSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassword = null;
    target.mPassword = null;
    target.mConformPassword = null;
    target.mLoading = null;
    target.mRunOnStartCheckBox = null;
    target.mSaveButton = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
