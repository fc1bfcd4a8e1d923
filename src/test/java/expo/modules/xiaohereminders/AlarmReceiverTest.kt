/*
 * Exercises AlarmReceiver through real broadcasts. Notification actions are sent as their
 * PendingIntents, and fire and boot are sent as intents. The main looper is idled so that delivery
 * happens before the assertions. The store, the notification shadow and the scheduler are checked
 * afterwards.
 */
package expo.modules.xiaohereminders

import android.app.Notification
import android.content.Intent
import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

  private val store = AlarmStore(app)

  /** Presses the ringing notification's action titled [title] and delivers the broadcast. */
  private fun press(notification: Notification, title: String) {
    // single throws when zero or several actions carry the title.
    notification.actions.single { it.title == title }.actionIntent.send()
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun ringingNotification(id: String) = notifications().getNotification(AlarmScheduler.notificationId(id))

  @Test
  fun stopCancelsNotificationAndRemovesEntry() {
    press(ring(entry("a"))!!, "Stop")

    assertNull(ringingNotification("a"))
    assertTrue(store.all().isEmpty())
  }

  @Test
  fun snoozeSchedulesOneSuffixedEntryTenMinutesOn() {
    val before = System.currentTimeMillis()
    press(ring(entry("a"))!!, "Snooze")

    assertNull(ringingNotification("a"))
    // getValue throws unless the snoozed entry landed in the extra list.
    val snoozed = store.extra().getValue("a#snooze")
    assertEquals(setOf("a#snooze"), store.all().keys)
    // Because before is taken ahead of the press, a fireAt of ten minutes plus elapsed time gives
    // a difference just over 600000 ms, inside the range; the extra minute allows for slow runs.
    assertTrue(snoozed.fireAt - before in 10 * 60_000L..11 * 60_000L)
    assertTrue(AlarmScheduler.isScheduled(app, "a#snooze"))

    // Snoozing the snoozed entry still leaves one key, so the suffix does not stack.
    AlarmReceiver.snooze(app, "a#snooze")
    assertEquals(setOf("a#snooze"), store.all().keys)
  }

  @Test
  fun snoozeForMissingEntryStillEndsRinging() {
    val notification = ring(entry("a"))!!
    // The notification's actions now name an id with no stored entry.
    store.remove("a")
    press(notification, "Snooze")

    assertNull(ringingNotification("a"))
    assertTrue(store.all().isEmpty())
  }

  @Test
  fun fireBroadcastStartsService() {
    app.sendBroadcast(
      Intent(app, AlarmReceiver::class.java).setAction(AlarmScheduler.ACTION_FIRE).putExtra(AlarmScheduler.EXTRA_ID, "a")
    )
    shadowOf(Looper.getMainLooper()).idle()

    // nextStartedService returns the next startService call that Robolectric recorded.
    val started = shadowOf(app).nextStartedService
    assertEquals(AlarmService::class.java.name, started.component?.className)
    assertEquals("a", started.getStringExtra(AlarmScheduler.EXTRA_ID))
  }

  @Test
  fun bootReschedulesStoredEntries() {
    // Without exact-alarm permission, rescheduling waits, as AlarmSchedulerTest shows.
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    store.putManaged(entry("a"))
    // putManaged only writes storage; nothing is scheduled until the boot broadcast.
    assertFalse(AlarmScheduler.isScheduled(app, "a"))

    app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
    shadowOf(Looper.getMainLooper()).idle()

    assertTrue(AlarmScheduler.isScheduled(app, "a"))
  }
}
