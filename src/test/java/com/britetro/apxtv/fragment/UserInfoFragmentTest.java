/*
 * Checks that UserInfoFragment, added to a plain FragmentActivity, fills its text views from the
 * stored account values, from AppUtils.macAddress and from the app's version.
 */
package com.britetro.apxtv.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    @Test
    public void showsTheStoredAccountDetails() {
        // Written before the fragment is added, so the values are in place when its views are
        // created.
        AppUtils.editor.putString("username", "demo").putString("exp_date", "2027-01-01")
                .putString("created_at", "2025-01-01").putString("is_trial", "0").commit();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its views can be read right after.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserInfoFragment()).commitNow();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_userCode).getVisibility());
        assertEquals("demo", text(activity, R.id.tv_userCode));
        assertEquals("2027-01-01", text(activity, R.id.tv_expireDate));
        assertEquals("2025-01-01", text(activity, R.id.tv_createDate));
        assertEquals("0", text(activity, R.id.tv_isTrial));
        // Compared with whatever AppUtils.macAddress holds, not with a fixed string.
        assertEquals(AppUtils.macAddress, text(activity, R.id.tv_macAddress));
        assertEquals("3.1", text(activity, R.id.tv_version));
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
