/*
 * Runs when a scheduled alarm fires. It looks up the id from the intent in both stored lists and
 * posts either the ring notification or, when there is no entry, a silent one as the foreground
 * notification. It then moves a found entry from managed to extra and stops right away.
 */
package expo.modules.xiaohereminders

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.ServiceCompat

/**
 * 响铃入口：起前台服务发出响铃通知（找不到条目时发静音通知），
 * 把条目从 managed 移到 extra，然后立即停下。
 */
class AlarmService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val id = intent?.getStringExtra(AlarmScheduler.EXTRA_ID)
    val store = AlarmStore(this)
    // managed 与 extra 两份清单都查
    val entry = id?.let { store.all()[it] }

    val notification =
      entry?.let { AlarmScheduler.ringNotification(this, it) } ?: AlarmScheduler.silentNotification(this)
    val notifyId = entry?.let { AlarmScheduler.notificationId(it.id) } ?: SILENT_ID
    val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
      ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED else 0
    // A service started with startForegroundService must call startForeground, even when no entry
    // is found.
    ServiceCompat.startForeground(this, notifyId, notification, type)
    entry?.let {
      // 已响起：从 managed 移到 extra
      store.removeManaged(it.id)
      store.putExtra(it)
    }
    // DETACH keeps the ring notification showing after the service stops, while REMOVE takes down
    // the silent one.
    ServiceCompat.stopForeground(this, if (entry != null) ServiceCompat.STOP_FOREGROUND_DETACH else ServiceCompat.STOP_FOREGROUND_REMOVE)
    // stopSelf(startId) stops the service only if no newer start has arrived since this one.
    stopSelf(startId)
    return START_NOT_STICKY
  }

  companion object {
    private const val SILENT_ID = 20808
  }
}
