package com.britetro.apxtv.utils;

import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/** Finds the finished download of a stream, so the player can play it from there. */
public class DownloadTracker {

    private final DownloadManager downloadManager;

    public DownloadTracker(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /** The request of a completed download of the URI, or null when there is none. */
    public DownloadRequest getDownloadRequest(Uri uri) {
        // Only completed downloads count; those still running are not returned. Try-with-resources
        // closes the cursor on every path.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                // Uri equality compares the whole string, so a URI differing in query or case
                // won't match.
                if (cursor.getDownload().request.uri.equals(uri)) return cursor.getDownload().request;
            }
        } catch (IOException ignored) {
            // An unreadable download index counts as no download.
        }
        return null;
    }
}
