package com.britetro.apxtv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britetro.apxtv.activities.SplashScreen;

/** Starts the app when the device has booted, unless "run on start-up" was turned off. */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default true starts the app at boot unless the user has stored false.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && AppUtils.preferences.getBoolean("runOnStartUp", true)) {
            // A receiver's context has no task, so NEW_TASK is required to start an activity.
            context.startActivity(new Intent(context, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
