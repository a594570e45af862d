/*
 * Keeps a download visible to the user through a foreground service with a progress notification.
 * Callers pass title, text and permille extras; onStartCommand posts these in the foreground, then
 * publishes the service in instance. If stopPending was set before the start arrived, it shuts
 * down at once.
 */
package com.ixberia.downloadservice

import android.app.*
import android.content.Context
import android.content.Intent
import android.os.Build

class DownloadService : Service() {
  companion object {
    var instance: DownloadService? = null
    var stopPending = false

    /**
     * On Android O and later a notification needs a channel, so the low-importance downloads
     * channel is created before the builder is made.
     */
    private fun builder(context: Context, title: String?, text: String?, icon: Int) =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.getSystemService(NotificationManager::class.java)
          .createNotificationChannel(NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW))
        Notification.Builder(context, "downloads")
      } else {
        Notification.Builder(context)
      }.setContentTitle(title).setContentText(text).setSmallIcon(icon)

    fun buildNotification(context: Context, title: String?, text: String?, permille: Int) =
      builder(context, title, text, android.R.drawable.stat_sys_download).setProgress(1000, permille, false).build()

    fun notifyDone(context: Context, title: String, text: String) =
      context.getSystemService(NotificationManager::class.java)
        .notify(7422, builder(context, title, text, android.R.drawable.stat_sys_download_done).build())
  }

  override fun onBind(intent: Intent?) = null

  override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
    startForeground(
      7421,
      buildNotification(this, intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getIntExtra("permille", 0))
    )
    instance = this
    if (stopPending) shutdown()
    return START_NOT_STICKY
  }

  fun shutdown() {
    instance = null
    stopForeground(true)
    stopSelf()
  }
}
