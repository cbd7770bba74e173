/*
 * Shows the account details stored in AppUtils.preferences (user code, expiry and creation dates,
 * trial flag) along with AppUtils.macAddress and a fixed version label. ButterKnife binds the
 * views when the layout is inflated, and updateInfo fills them right after.
 */
package com.britetro.apxtv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

public class UserInfoFragment extends androidx.fragment.app.Fragment {

    TextView mUserCode;
    TextView mExpireDate;
    TextView mCreateDate;
    TextView mIsTrial;
    TextView mMacAddress;
    TextView mVersion;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this, view);
        updateInfo();
        return view;
    }

    public void updateInfo() {

        // With no stored flag the default is true, so the code row is shown; a false flag leaves
        // the layout's own visibility in place.
        boolean dialog = AppUtils.preferences.getBoolean("activation_message", true);
        if (dialog) {
            mUserCode.setVisibility(View.VISIBLE);
        }
        // Keys that are not stored show as empty text.
        mUserCode.setText(AppUtils.preferences.getString("username", ""));
        mExpireDate.setText(AppUtils.preferences.getString("exp_date", ""));
        mCreateDate.setText(AppUtils.preferences.getString("created_at", ""));
        mIsTrial.setText(AppUtils.preferences.getString("is_trial", ""));
        mMacAddress.setText(AppUtils.macAddress);
        mVersion.setText("3.1");
    }


}
