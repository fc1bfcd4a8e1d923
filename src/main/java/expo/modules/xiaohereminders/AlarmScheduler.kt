/*
 * Schedules, rings and cancels alarms for entries held in AlarmStore. schedule registers a
 * setAlarmClock alarm whose operation starts AlarmService with ACTION_FIRE, and that service
 * builds its notification through ringNotification, whose Stop and Snooze buttons broadcast to
 * AlarmReceiver. Every PendingIntent carries the entry id both as an extra and in a data URI, so
 * each id gets its own slot even though the request code is always 0. dismiss, snooze and
 * rescheduleAll tie the notification and the stored lists together, and the notification id is
 * always derived from the entry id with notificationId.
 */
package expo.modules.xiaohereminders

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * 闹钟引擎：基于 AlarmManager.setAlarmClock 排期，到点启动前台服务发出响铃通知。
 */
object AlarmScheduler {

  /**
   * The actions tell fire, stop, snooze and close intents apart, and EXTRA_ID carries the entry id
   * on each of them.
   */
  const val ACTION_FIRE = "expo.modules.xiaohereminders.FIRE"
  const val ACTION_STOP = "expo.modules.xiaohereminders.STOP"
  const val ACTION_SNOOZE = "expo.modules.xiaohereminders.SNOOZE"
  const val ACTION_CLOSE = "expo.modules.xiaohereminders.CLOSE"
  const val EXTRA_ID = "id"

  /** 小睡/铃声自动终止时长（分钟） */
  const val SNOOZE_MINUTES = 10L
  /**
   * Used as the notification timeout: 10 minutes becomes 10 * 60 * 1000 = 600000 ms.
   */
  const val RING_MINUTES = 10L

  /** 小睡闹钟的 id 后缀 */
  const val SNOOZE_SUFFIX = "#snooze"

  /**
   * One channel is shared by ring and silent notifications; its name comes from the entry labels
   * or the app label.
   */
  private const val CHANNEL_ID = "xiaohe-alarms"

  private fun alarms(context: Context): AlarmManager =
    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

  /** 发往 AlarmReceiver 的广播 PendingIntent。 */
  fun receiverIntent(
    context: Context, action: String, id: String, flags: Int = 0
  ): PendingIntent? {
    // The data URI makes intents for different ids unequal under Intent.filterEquals, so each id
    // gets its own PendingIntent. Uri.encode turns the '#' in snooze ids into %23, so it is not
    // read as a URI fragment.
    val intent = Intent(context, AlarmReceiver::class.java)
      .setAction(action)
      .setData(Uri.parse("xiaohe-alarm://${Uri.encode(id)}"))
      .putExtra(EXTRA_ID, id)
    // FLAG_IMMUTABLE is always added. Callers pass FLAG_NO_CREATE to look up an existing intent,
    // which returns null if there is none, or FLAG_UPDATE_CURRENT to create or reuse one.
    return PendingIntent.getBroadcast(
      context, 0, intent,
      PendingIntent.FLAG_IMMUTABLE or flags
    )
  }

  /** setAlarmClock 到点时启动 AlarmService 的 PendingIntent。 */
  private fun fireIntent(context: Context, id: String, flags: Int = 0): PendingIntent? {
    val intent = Intent(context, AlarmService::class.java)
      .setAction(ACTION_FIRE)
      .setData(Uri.parse("xiaohe-alarm://${Uri.encode(id)}"))
      .putExtra(EXTRA_ID, id)
    val pendingFlags = PendingIntent.FLAG_IMMUTABLE or flags
    // From Android 8, a foreground-service PendingIntent lets the alarm start AlarmService from
    // the background, and the service must then call startForeground.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      PendingIntent.getForegroundService(context, 0, intent, pendingFlags)
    } else {
      PendingIntent.getService(context, 0, intent, pendingFlags)
    }
  }

  /** 全屏意图：铃声界面 Activity。 */
  private fun ringIntent(context: Context, id: String): PendingIntent {
    // FLAG_ACTIVITY_NEW_TASK is needed because the full-screen intent starts the activity from
    // outside any activity.
    val intent = Intent(context, AlarmActivity::class.java)
      .setData(Uri.parse("xiaohe-alarm://${Uri.encode(id)}"))
      .putExtra(EXTRA_ID, id)
      .addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
          Intent.FLAG_ACTIVITY_NO_USER_ACTION
      )
    return PendingIntent.getActivity(
      context, 0, intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * FLAG_NO_CREATE only looks up the fire PendingIntent, and cancel removes it, so a cancelled id
   * reports false.
   */
  fun isScheduled(context: Context, id: String): Boolean =
    fireIntent(context, id, PendingIntent.FLAG_NO_CREATE) != null

  private fun openAppIntent(context: Context): PendingIntent? {
    // This becomes the show intent of AlarmClockInfo, and it is null when the package has no
    // launcher activity.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
    return PendingIntent.getActivity(
      context, 0, launch,
      PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * Before Android 12, exact alarms need no permission.
   */
  fun canSchedule(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
      alarms(context).canScheduleExactAlarms()

  fun schedule(context: Context, entry: AlarmEntry) {
    // 先清掉该 id 的 receiver 槽位
    val stale = receiverIntent(context, ACTION_FIRE, entry.id, PendingIntent.FLAG_NO_CREATE)
    // Cancelling both the alarm and the PendingIntent means later FLAG_NO_CREATE lookups no longer
    // find it. Stop and snooze slots use other actions and are left alone.
    if (stale != null) {
      alarms(context).cancel(stale)
      stale.cancel()
    }
    // Reusing the same fire PendingIntent for this id replaces any earlier alarm, and fireAt is an
    // epoch time in milliseconds.
    alarms(context).setAlarmClock(
      AlarmManager.AlarmClockInfo(entry.fireAt, openAppIntent(context)),
      fireIntent(context, entry.id, PendingIntent.FLAG_UPDATE_CURRENT)!!
    )
  }

  /**
   * Both slots are only looked up, never created, and listOfNotNull drops the missing ones, so
   * cancelling an unknown id does nothing.
   */
  fun cancel(context: Context, id: String) {
    for (pending in listOfNotNull(
      fireIntent(context, id, PendingIntent.FLAG_NO_CREATE),
      receiverIntent(context, ACTION_FIRE, id, PendingIntent.FLAG_NO_CREATE)
    )) {
      alarms(context).cancel(pending)
      pending.cancel()
    }
  }

  /** 重排所有未过期的条目，已过期的清出存储。 */
  fun rescheduleAll(context: Context) {
    // Without exact-alarm permission, nothing is rescheduled and expired entries stay stored.
    if (!canSchedule(context)) return
    val store = AlarmStore(context)
    val now = System.currentTimeMillis()

    for ((id, entry) in store.all()) {
      // An entry due exactly now counts as expired: fireAt 1000 with now 1000 is removed, not
      // scheduled.
      if (entry.fireAt > now) {
        schedule(context, entry)
      } else {
        // 已过期：清出清单
        store.remove(id)
      }
    }
  }

  /**
   * The same id always gives the same number, which lets dismiss cancel the notification that
   * AlarmService posted under it.
   */
  fun notificationId(id: String): Int = id.hashCode()

  /** 以前台服务方式启动响铃。 */
  fun startRing(context: Context, id: String) {
    val intent = Intent(context, AlarmService::class.java)
      .setAction(ACTION_FIRE)
      .putExtra(EXTRA_ID, id)
    // The service must call startForeground, which AlarmService does even when no entry is found.
    ContextCompat.startForegroundService(context, intent)
  }

  /**
   * 响铃通知：全屏意图 + 「停止/小睡」按钮。
   */
  fun ringNotification(context: Context, entry: AlarmEntry): Notification {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The channel name is reset to labels.channel on each ring, and recreating an existing channel
    // updates its name.
    ensureChannel(manager, entry.labels.channel)
    val intent = ringIntent(context, entry.id)

    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
      .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
      .setContentTitle(entry.title)
    if (entry.body.isNotEmpty()) builder.setContentText(entry.body)

    val notification = builder
      .setCategory(NotificationCompat.CATEGORY_ALARM)
      .setPriority(NotificationCompat.PRIORITY_MAX)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      .setOngoing(true)
      .setAutoCancel(false)
      .setContentIntent(intent)
      .setFullScreenIntent(intent, true)
      .setTimeoutAfter(RING_MINUTES * 60 * 1000L)
      .addAction(
        0, entry.labels.stop,
        receiverIntent(context, ACTION_STOP, entry.id, PendingIntent.FLAG_UPDATE_CURRENT)
      )
      .addAction(
        0, entry.labels.snooze,
        receiverIntent(context, ACTION_SNOOZE, entry.id, PendingIntent.FLAG_UPDATE_CURRENT)
      )
      .build()

    // 声音持续重复，直到通知被取消
    notification.flags = notification.flags or Notification.FLAG_INSISTENT
    return notification
  }

  /** 找不到条目时，前台服务所需的静音通知。 */
  fun silentNotification(context: Context): Notification {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The channel is created only if it is missing, so a name already set from entry labels is
    // kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
      manager.getNotificationChannel(CHANNEL_ID) == null
    ) {
      val label = context.applicationInfo.loadLabel(context.packageManager).toString()
      ensureChannel(manager, label)
    }

    return NotificationCompat.Builder(context, CHANNEL_ID)
      .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
      .setSilent(true)
      .build()
  }

  /** 清掉响铃通知，并在本应用内广播 CLOSE。 */
  fun dismiss(context: Context, id: String) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.cancel(notificationId(id))

    // setPackage limits the implicit CLOSE broadcast to this app.
    context.sendBroadcast(
      Intent(ACTION_CLOSE).setPackage(context.packageName).putExtra(EXTRA_ID, id)
    )
  }

  /**
   * 小睡：关掉当前响铃，补排一条 [SNOOZE_MINUTES] 分钟后的闹钟。id 带 [SNOOZE_SUFFIX] 后缀
   * （重复小睡不会叠加后缀），存入 extra 清单。
   */
  fun snooze(context: Context, entry: AlarmEntry) {
    dismiss(context, entry.id)

    val now = System.currentTimeMillis()
    // substringBefore strips any existing suffix, so both "a" and "a#snooze" become "a#snooze".
    // fireAt is now + 600000.
    val snooze = entry.copy(
      id = entry.id.substringBefore(SNOOZE_SUFFIX) + SNOOZE_SUFFIX,
      fireAt = now + SNOOZE_MINUTES * 60 * 1000L
    )
    // 原条目从两份清单中移除
    val store = AlarmStore(context)
    // If the entry was already a snooze, this removes that id and the next line stores it again
    // with the new time.
    store.remove(entry.id)
    store.putExtra(snooze)
    schedule(context, snooze)
  }

  private fun ensureChannel(manager: NotificationManager, channelName: String) {
    // Notification channels exist only from Android 8.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val channel = NotificationChannel(
      CHANNEL_ID,
      channelName,
      NotificationManager.IMPORTANCE_HIGH
    ).apply {
      setSound(
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
          ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_ALARM)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build()
      )
      enableVibration(true)
      // The pattern waits 0 ms, vibrates 800 ms, pauses 600 ms and vibrates another 800 ms.
      vibrationPattern = longArrayOf(0, 800, 600, 800)
      lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
    manager.createNotificationChannel(channel)
  }
}
