/*
 * Shared test helpers: the Robolectric application, a default entry due one minute ahead, shadows
 * of the alarm and notification managers, and ring, which replays the path from stored entry to
 * ringing notification.
 */
package expo.modules.xiaohereminders

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * Due one minute ahead by default, so rescheduleAll keeps the entry.
 */
fun entry(id: String, fireAt: Long = System.currentTimeMillis() + 60_000L, body: String = "Take the pills") =
  AlarmEntry(id, fireAt, "Medicine", body, AlarmEntry.Labels("Alarms", "Stop", "Snooze"))

fun alarmManager() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

/** Stores and schedules [entry], fires its alarm and runs the service that the alarm starts. */
fun ring(entry: AlarmEntry): Notification? {
  AlarmStore(app).putManaged(entry)
  AlarmScheduler.schedule(app, entry)
  // single assumes that schedule left exactly one pending alarm; firing it sends the alarm's
  // broadcast, which starts AlarmService.
  alarmManager().fireAlarm(alarmManager().scheduledAlarms.single())
  val started = shadowOf(app).nextStartedService
  // Robolectric records started services without running them, so the service is built and started
  // by hand with the recorded intent.
  Robolectric.buildService(AlarmService::class.java, started).create().startCommand(0, 1)
  // Null when the service posted nothing under this entry's notification id.
  return notifications().getNotification(AlarmScheduler.notificationId(entry.id))
}
