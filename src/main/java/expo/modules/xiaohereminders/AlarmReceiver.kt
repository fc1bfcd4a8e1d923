/*
 * Routes broadcasts by action. Stop, snooze and fire need the id extra and do nothing without it,
 * while boot and exact-alarm permission changes reschedule every stored entry. The ring screen's
 * buttons call the companion functions directly.
 */
package expo.modules.xiaohereminders

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 通知上的「停止/小睡」、FIRE 转交前台服务，以及开机与精确闹钟权限变化后的重排。
 */
class AlarmReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    val id = intent.getStringExtra(AlarmScheduler.EXTRA_ID)
    when (intent.action) {
      AlarmScheduler.ACTION_STOP -> id?.let { stop(context, it) }
      AlarmScheduler.ACTION_SNOOZE -> id?.let { snooze(context, it) }
      AlarmScheduler.ACTION_FIRE -> id?.let { AlarmScheduler.startRing(context, it) }
      // The store lies in device-protected storage, so it can be read at LOCKED_BOOT_COMPLETED.
      Intent.ACTION_BOOT_COMPLETED,
      Intent.ACTION_LOCKED_BOOT_COMPLETED,
      AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED -> AlarmScheduler.rescheduleAll(context)
    }
  }

  companion object {
    /** 停止：结束响铃，条目清出存储。 */
    fun stop(context: Context, id: String) {
      AlarmScheduler.dismiss(context, id)
      AlarmStore(context).remove(id)
    }

    /** 小睡：找不到条目时只结束响铃。 */
    fun snooze(context: Context, id: String) {
      val entry = AlarmStore(context).all()[id]
      // Without an entry there is nothing to reschedule, but ringing still ends.
      if (entry != null) AlarmScheduler.snooze(context, entry) else AlarmScheduler.dismiss(context, id)
    }
  }
}
