/*
 * Starts the app: on creation it opens the "settings" preferences and publishes them, an editor
 * and the device's hardware address through AppUtils' static fields. The database, download
 * manager and download tracker are built lazily on first request and then reused. Their getters
 * are synchronized, so concurrent callers get one instance, and asking for the tracker also builds
 * the manager. Screen injection comes from DaggerApplication through the generated AppComponent.
 */
package com.britetro.apxtv;

import android.content.Context;

import com.britetro.apxtv.database.AppDatabase;
import com.britetro.apxtv.utils.AppUtils;
import com.britetro.apxtv.utils.DownloadTracker;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.net.NetworkInterface;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

/**
 * The application: sets up the shared preferences and the Dagger graph that injects the screens,
 * and owns the database, the player's renderers and the stream downloads.
 */
public class QuickPlayerApp extends DaggerApplication {

    private AppDatabase database;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppUtils.preferences must be set before the editor, which is derived from it, and before
        // any screen reads a setting.
        AppUtils.preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppUtils.editor = AppUtils.preferences.edit();
        AppUtils.macAddress = readMacAddress();
    }

    public synchronized AppDatabase getDatabase() {
        if (database == null) database = AppDatabase.create(this);
        return database;
    }

    /** The player's renderers; extension renderers, where present, come before the platform's. */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // PREFER puts extension decoders ahead of the platform's; ON still uses them, but after
        // the platform's renderers.
        return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    /** The one download manager: its index in ExoPlayer's database, the bytes in a cache folder. */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(this);
            // NoOpCacheEvictor never removes entries, so downloaded media stay in files/downloads
            // until deleted; the cache and the download index share one ExoDatabaseProvider.
            SimpleCache cache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
            // The Runnable::run executor runs each task handed to it directly on the thread that
            // submits it.
            downloadManager = new DownloadManager(this, databaseProvider, cache, new DefaultHttpDataSource.Factory(), Runnable::run);
        }
        return downloadManager;
    }

    public synchronized DownloadTracker getDownloadTracker() {
        if (downloadTracker == null) downloadTracker = new DownloadTracker(getDownloadManager());
        return downloadTracker;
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
                // getByName returns null for an unknown interface and getHardwareAddress may
                // return null; either case falls through to the next name.
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        if (builder.length() > 0) builder.append(':');
                        // Each byte becomes two uppercase hex digits joined by colons, e.g. bytes
                        // 0x0A and 0xFF give "0A:FF".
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
