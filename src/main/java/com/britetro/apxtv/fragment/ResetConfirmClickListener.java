/*
 * Empties the shared preferences, clears every database table on a new thread, closes the dialog
 * and relaunches the app's launch activity in a fresh task.
 */
package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.utils.AppUtils;

/** The reset dialog's Reset button: wipes the preferences and the database and starts the app again. */
class ResetConfirmClickListener implements View.OnClickListener {
    private final UserSettingsFragment fragment;
    private final AlertDialog dialog;

    ResetConfirmClickListener(UserSettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The fragment must still be attached, as its activity supplies the context for every step
        // below.
        Context context = fragment.getActivity();
        // commit() writes at once, so the emptied preferences are stored before the relaunch
        // starts.
        AppUtils.editor.clear().commit();
        // Room refuses clearAllTables on the main thread, so it gets its own thread; nothing waits
        // for it.
        new Thread(((QuickPlayerApp) context.getApplicationContext()).getDatabase()::clearAllTables).start();
        dialog.dismiss();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK with CLEAR_TASK drops the current activities, so the app starts again from its
        // launch screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }
}
