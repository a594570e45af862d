/*
 * Bridges JavaScript calls named start, update and stop to DownloadService. start clears
 * stopPending and launches the service with title, text and permille extras; update reposts its
 * notification only while DownloadService.instance is set; stop shuts a live instance down or, if
 * none exists, sets stopPending instead.
 */
package com.ixberia.downloadservice

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DownloadServiceModule : Module() {
  /**
   * Throws when no React context exists, so update and stop, which lack a try block, fail with
   * IllegalStateException.
   */
  private val context: Context
    get() = appContext.reactContext
      ?: throw IllegalStateException("React context is not available")

  override fun definition() = ModuleDefinition {
    Name("IxberiaDownloadService")

    Function("start") { title: String, text: String, permille: Int ->
      return@Function try {
        DownloadService.stopPending = false
        val intent = Intent(context, DownloadService::class.java)
          .putExtra("title", title)
          .putExtra("text", text)
          .putExtra("permille", permille)
        // From API 26 (Android O) the service is started through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          context.startForegroundService(intent)
        } else {
          context.startService(intent)
        }
        true
      } catch (e: Exception) {
        false
      }
    }

    Function("update") { title: String, text: String, permille: Int ->
      if (DownloadService.instance != null) {
        context
          .getSystemService(NotificationManager::class.java)
          .notify(
            7421,
            DownloadService.buildNotification(context, title, text, permille)
          )
      }
    }

    Function("stop") { title: String?, text: String? ->
      val service = DownloadService.instance
      if (service != null) {
        service.shutdown()
      } else {
        DownloadService.stopPending = true
      }
      if (title != null && text != null) {
        DownloadService.notifyDone(context, title, text)
      }
    }
  }
}
