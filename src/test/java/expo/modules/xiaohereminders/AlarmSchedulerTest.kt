/*
 * Checks scheduling against Robolectric's alarm manager shadow and the store. It covers how
 * rescheduleAll depends on the exact-alarm permission, which the shadow reports as missing until
 * setCanScheduleExactAlarms(true).
 */
package expo.modules.xiaohereminders

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {

  private val store = AlarmStore(app)

  @Test
  fun scheduleThenCancel() {
    val entry = entry("a")
    AlarmScheduler.schedule(app, entry)
    assertTrue(AlarmScheduler.isScheduled(app, "a"))
    // The trigger time equals fireAt, so the epoch milliseconds pass through unchanged.
    assertEquals(entry.fireAt, alarmManager().scheduledAlarms.single().triggerAtTime)

    AlarmScheduler.cancel(app, "a")
    assertFalse(AlarmScheduler.isScheduled(app, "a"))
    assertTrue(alarmManager().scheduledAlarms.isEmpty())
  }

  @Test
  fun canScheduleFollowsExactAlarmPermission() {
    assertFalse(AlarmScheduler.canSchedule(app))
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    assertTrue(AlarmScheduler.canSchedule(app))
  }

  @Test
  fun rescheduleAllKeepsFutureAndDropsExpired() {
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    val now = System.currentTimeMillis()
    store.putManaged(entry("future"))
    // An entry due exactly now is dropped along with the past one, and entries are pruned from the
    // extra list as well as the managed one.
    store.putManaged(entry("now", fireAt = now))
    store.putExtra(entry("past", fireAt = now - 1))

    AlarmScheduler.rescheduleAll(app)

    // Only "future" is left, so expired entries leave the store as well as the schedule.
    assertEquals(setOf("future"), store.all().keys)
    assertTrue(AlarmScheduler.isScheduled(app, "future"))
    assertFalse(AlarmScheduler.isScheduled(app, "past"))
  }

  @Test
  fun rescheduleAllWaitsForExactAlarmPermission() {
    store.putManaged(entry("future"))
    // Even an entry due at 1 ms after the epoch is kept, so without permission rescheduleAll
    // neither schedules nor prunes.
    store.putManaged(entry("past", fireAt = 1L))

    AlarmScheduler.rescheduleAll(app)

    assertEquals(setOf("future", "past"), store.all().keys)
    assertFalse(AlarmScheduler.isScheduled(app, "future"))
  }
}
