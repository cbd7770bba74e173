package com.britetro.apxtv;

import android.content.Context;

import com.britetro.apxtv.database.AppDatabase;
import com.britetro.apxtv.utils.AppUtils;

import java.net.NetworkInterface;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

/**
 * The application: sets up the shared preferences and the Dagger graph that injects the screens,
 * and owns the database.
 */
public class QuickPlayerApp extends DaggerApplication {

    private AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppUtils.editor = AppUtils.preferences.edit();
        AppUtils.macAddress = readMacAddress();
    }

    public synchronized AppDatabase getDatabase() {
        if (database == null) database = AppDatabase.create(this);
        return database;
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return DaggerAppComponent.factory().create(this);
    }

    /** The hardware address of wlan0 or eth0, or Android's placeholder when neither has one. */
    private static String readMacAddress() {
        for (String name : new String[]{"wlan0", "eth0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        if (builder.length() > 0) builder.append(':');
                        builder.append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            } catch (Exception ignored) {
            }
        }
        return "02:00:00:00:00:00";
    }
}
