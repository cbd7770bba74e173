/*
 * ExoPlayer download service that runs media downloads from the application's shared
 * DownloadManager. It shows a progress notification while downloads run, and a separate
 * notification each time a download completes or fails. A platform job scheduler restarts work on
 * API 21 and higher.
 */
package com.britetro.apxtv.utils;

import android.app.Notification;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;

import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.britetro.apxtv.QuickPlayerApp;
import com.studio.lucplayclb.R;

import java.util.List;

/** A service to download media. */
public class AppDownloadService extends DownloadService {

  private static final String CHANNEL_ID = "download_channel";
  private DownloadNotificationHelper notificationHelper;
  /**
   * Static, so the id survives across events, but the constructor resets it to 2 each time a new
   * service instance is created.
   */
  private static int notificationId = 2;

  public AppDownloadService() {
    // Foreground notification id 1, progress refreshed every 1000 ms, on the given channel.
    super(
        1,
        1000L,
        CHANNEL_ID,
        R.string.exo_download_notification_channel_name);
    // Starting at 2 keeps per-download notifications off id 1, which the foreground progress
    // notification uses.
    notificationId = 2;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    // The download manager is owned by the application object, so every service instance shares
    // it.
    return ((QuickPlayerApp) getApplication()).getDownloadManager();
  }

  @Override
  protected PlatformScheduler getScheduler() {
    // Returns null below API 21, so no scheduler is used there; 1 is the scheduler's job id.
    return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
  }

  @Override
  protected void onDownloadChanged(Download download) {
    // Each completed or failed download gets the next id, so a new notification does not replace
    // an earlier one. The download request's data bytes are decoded as UTF-8 for the message text.
    if (download.state == Download.STATE_COMPLETED) {
      Notification notification =
          notificationHelper.buildDownloadCompletedNotification(
              this,
              R.drawable.ic_download_done,null,
              Util.fromUtf8Bytes(download.request.data));
      NotificationUtil.setNotification(this, notificationId++, notification);
    } else if (download.state == Download.STATE_FAILED) {
      Notification notification =
          notificationHelper.buildDownloadFailedNotification(
              this,
              R.drawable.ic_download_done,null,
              Util.fromUtf8Bytes(download.request.data));
      NotificationUtil.setNotification(this, notificationId++, notification);
    }
  }

  @Override
  protected Notification getForegroundNotification(List<Download> downloads) {
    return notificationHelper.buildProgressNotification(
       this,
       R.drawable.ic_download_done,null,null,downloads);
  }
}
