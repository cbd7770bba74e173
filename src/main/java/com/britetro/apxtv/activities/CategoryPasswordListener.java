/*
 * Handles the confirm button of the password dialog raised from a category's settings. On a match
 * it clears the category's lock, stores the category, and closes both the dialog and the settings
 * popup. Its static check is shared by the other password listeners.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.britetro.apxtv.model.ChannelCategory;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

/** Unlocks the category from its settings once the parental password is entered. */
public class CategoryPasswordListener implements View.OnClickListener {

    private final LiveActivity activity;
    private final EditText editText;
    private final ChannelCategory category;
    private final AlertDialog alert;

    public CategoryPasswordListener(LiveActivity activity, EditText editText, ChannelCategory category, AlertDialog alert) {
        this.activity = activity;
        this.editText = editText;
        this.category = category;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        if (!passwordMatches(activity, editText)) return;
        category.setLocked(false);
        LiveActivity.saveCategory(activity, category);
        alert.dismiss();
        activity.categorySettingsPopup.dismiss();
    }

    /** True when the text is the parental password; otherwise says it is wrong. */
    static boolean passwordMatches(LiveActivity activity, EditText editText) {
        // The text is compared exactly and case-sensitively with the stored user_password. On a
        // mismatch the toast is shown and the dialog stays open, because callers return early.
        if (editText.getText().toString().equals(AppUtils.preferences.getString("user_password", ""))) return true;
        activity.showToast(activity.getString(R.string.wrong_password));
        return false;
    }
}
