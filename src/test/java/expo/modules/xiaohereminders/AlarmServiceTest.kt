/*
 * Covers the service started by a fired alarm. A known id yields a notification with title, text,
 * two actions and a full-screen intent, and the entry moves from the managed list to the extra
 * list. An unknown id posts nothing and leaves other stored entries untouched.
 */
package expo.modules.xiaohereminders

import android.app.Notification
import android.content.Intent

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {

  @Test
  fun firedAlarmPostsRingingNotificationAndMovesEntryToExtra() {
    val entry = entry("a")
    val notification = ring(entry)!!

    assertEquals("Medicine", notification.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Take the pills", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    assertEquals(listOf("Stop", "Snooze"), notification.actions.map { it.title.toString() })
    assertNotNull(notification.fullScreenIntent)
    val store = AlarmStore(app)
    assertTrue(store.managed().isEmpty())
    // Data-class equality compares every field, so the entry must move unchanged, labels included.
    assertEquals(mapOf("a" to entry), store.extra())
  }

  @Test
  fun unknownIdPostsNoRingingNotification() {
    val known = entry("known")
    // A second entry shows that an unknown id does not disturb unrelated stored ones.
    AlarmStore(app).putManaged(known)
    val intent = Intent(app, AlarmService::class.java)
      .setAction(AlarmScheduler.ACTION_FIRE)
      .putExtra(AlarmScheduler.EXTRA_ID, "missing")
    // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
    Robolectric.buildService(AlarmService::class.java, intent).create().startCommand(0, 1)

    assertTrue(notifications().allNotifications.isEmpty())
    assertEquals(mapOf("known" to known), AlarmStore(app).managed())
  }
}
