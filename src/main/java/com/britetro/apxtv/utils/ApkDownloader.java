/*
 * Downloads an APK through the platform DownloadManager and opens it when the download finishes.
 * The download method registers a completion receiver on the activity and enqueues a request. That
 * receiver calls onDownloadComplete with the finished download's id, which looks the download up
 * and starts a view intent on the file, then finishes the activity.
 */
package com.britetro.apxtv.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.studio.lucplayclb.R;

import java.io.File;

public class ApkDownloader {
    private Activity activity;
    /**
     * One receiver per downloader, registered on the activity each time download is called.
     */
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    public ApkDownloader(Activity context) {
        activity = context;
    }

    /**
     * Looks up the status, local URI and media type by download id, and opens the file only if the
     * status is successful and a local URI exists. The cursor is closed on every path, including
     * when no row matches.
     */
    final void onDownloadComplete(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedFile(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    private void openDownloadedFile(Context context, Uri uri, String mimetype) {
        try {

            if (uri != null) {
                if ("file".equals(uri.getScheme())) {
                    File file = new File(uri.getPath());
                    uri = FileProvider.getUriForFile(activity, context.getApplicationContext().getPackageName() + ".provider", file);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, mimetype);
                // Grants the receiving app read access to the content URI, which it could not open
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                // The activity is finished only after the intent has started; if no activity can
                // handle it, the catch below shows a toast and the activity stays open.
                activity.finish();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.unable_to_open_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null when MimeTypeMap knows no type for the extension, for example when the URL has
     * no extension at all.
     */
    private String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    public void download(String downloadUrl) {
        try {
            // A null or empty URL does nothing: no receiver is registered and no download is
            // queued.
            if (downloadUrl != null && !downloadUrl.isEmpty()) {
                Uri downloadUri = Uri.parse(downloadUrl);
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered before enqueue so the completion broadcast cannot arrive before
                // anyone is listening.
                activity.registerReceiver(downloadReceiver, filter);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setMimeType(getMimeType(downloadUri.toString()));
                request.setTitle("update.apk");
                request.setDescription("Downloading attachment..");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Always the same file name in the public Downloads directory.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update.apk");

                DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }

        } catch (IllegalStateException e) {
            // DownloadManager.Request throws IllegalStateException when the external public
            // directory cannot be used.
            Toast.makeText(activity, "Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
        }
    }

}
