package com.britetro.apxtv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared state: the app's preferences and their editor, the device MAC address and the signed-in
 * account's credentials, which every stream URL and API query carries.
 */
public class AppUtils {

    /**
     * Static and null until the app sets them; every user reads these shared instances.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static String macAddress;
    public static String username;
    public static String password;

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 16 dp at 2.0 gives
        // 32.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
