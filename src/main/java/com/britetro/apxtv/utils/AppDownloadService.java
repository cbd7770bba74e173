package com.britetro.apxtv.utils;

import android.app.Notification;

import c.c.a.a.i.j;
import c.c.a.a.i.q;
import c.c.a.a.i.w;
import c.c.a.a.n.O;
import c.c.a.a.n.x;

import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.britetro.apxtv.QuickPlayerApp;
import com.studio.lucplayclb.R;

import java.util.List;

/** A service to download media. */
public class AppDownloadService extends w {

  private static final String CHANNEL_ID = "download_channel";
  private DownloadNotificationHelper notificationHelper;
  private static int notificationId = 2;

  public AppDownloadService() {
    super(
        1,
        1000L,
        CHANNEL_ID,
        R.string.exo_download_notification_channel_name);
    notificationId = 2;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
  }

  @Override
  protected q a() {
    return ((QuickPlayerApp) getApplication()).getDownloadManager();
  }

  @Override
  protected PlatformScheduler b() {
    return O.a >= 21 ? new PlatformScheduler(this, 1) : null;
  }

  @Override
  protected void a(j download) {
    if (download.b == 3) {
      Notification notification =
          notificationHelper.buildDownloadCompletedNotification(
              R.drawable.ic_download_done,null,
              O.a(download.a.f));
      x.a(this, notificationId++, notification);
    } else if (download.b == 4) {
      Notification notification =
          notificationHelper.buildDownloadFailedNotification(
              R.drawable.ic_download_done,null,
              O.a(download.a.f));
      x.a(this, notificationId++, notification);
    }
  }

  @Override
  protected Notification a(List<j> downloads) {
    return notificationHelper.buildProgressNotification(
       R.drawable.ic_download_done,null,null,downloads);
  }
}
