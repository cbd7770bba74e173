/*
 * Passes the finished download's id to the ApkDownloader that registered it, then unregisters, so
 * it acts on one completion broadcast.
 */
package com.britetro.apxtv.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands a finished download to the ApkDownloader that started it, then stops listening. */
class DownloadCompleteReceiver extends BroadcastReceiver {
    private final ApkDownloader apkDownloader;

    DownloadCompleteReceiver(ApkDownloader apkDownloader) {
        this.apkDownloader = apkDownloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is -1 when the broadcast carries none.
        apkDownloader.onDownloadComplete(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        // Unregistering here means no later download's broadcast reaches this receiver.
        context.unregisterReceiver(this);
    }
}
