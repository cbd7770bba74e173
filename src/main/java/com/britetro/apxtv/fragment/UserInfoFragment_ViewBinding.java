/*
 * Binds six TextViews of a UserInfoFragment to views found by id under a root view, and clears
 * them again on unbind. The constructor does every lookup at once. Unbind may run only once: it
 * nulls the stored target first, so a second call finds null and throws.
 */
package com.britetro.apxtv.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.studio.lucplayclb.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, so binding fails at once rather than leaving a null field.
    target.mUserCode = Utils.findRequiredViewAsType(source, R.id.tv_userCode, "field 'mUserCode'", TextView.class);
    target.mExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expireDate, "field 'mExpireDate'", TextView.class);
    target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_createDate, "field 'mCreateDate'", TextView.class);
    target.mIsTrial = Utils.findRequiredViewAsType(source, R.id.tv_isTrial, "field 'mIsTrial'", TextView.class);
    target.mMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_macAddress, "field 'mMacAddress'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserCode = null;
    target.mExpireDate = null;
    target.mCreateDate = null;
    target.mIsTrial = null;
    target.mMacAddress = null;
    target.mVersion = null;
  }
}
