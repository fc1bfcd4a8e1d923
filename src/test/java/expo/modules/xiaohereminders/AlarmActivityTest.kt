/*
 * Drives the ring screen with Robolectric, using the exact intent carried by a ringing
 * notification's full-screen intent, so each test covers the path from fired alarm to visible
 * screen. The helpers read the layout's children and click one by its label. They then idle the
 * main looper so that broadcasts sent by the click are delivered before the assertions.
 */
package expo.modules.xiaohereminders

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {

  /** Opens the ring screen with the intent of the ringing notification's full-screen intent. */
  private fun open(entry: AlarmEntry): AlarmActivity {
    // savedIntent is the Intent that Robolectric recorded inside the PendingIntent.
    val intent = shadowOf(ring(entry)!!.fullScreenIntent).savedIntent
    return Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()
  }

  private fun views(activity: AlarmActivity): List<TextView> {
    // android.R.id.content hosts the view given to setContentView, so child 0 is the activity's
    // LinearLayout.
    val layout = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout
    // The cast also covers the buttons, because Button extends TextView.
    return (0 until layout.childCount).map { layout.getChildAt(it) as TextView }
  }

  private fun click(activity: AlarmActivity, label: String) {
    views(activity).single { it.text == label }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun showsEntry() {
    val activity = open(entry("a"))
    assertEquals(listOf("Medicine", "Take the pills", "Stop", "Snooze"), views(activity).map { it.text.toString() })
    assertFalse(activity.isFinishing)
  }

  @Test
  fun stopEndsRingingAndCloses() {
    val activity = open(entry("a"))
    click(activity, "Stop")

    assertNull(notifications().getNotification(AlarmScheduler.notificationId("a")))
    // The activity only finishes through the close broadcast that stopping triggers.
    assertTrue(AlarmStore(app).all().isEmpty() && activity.isFinishing)
  }

  @Test
  fun snoozeSchedulesSnoozedEntry() {
    val activity = open(entry("a"))
    click(activity, "Snooze")

    // Snoozing schedules under the suffixed id, not the original one.
    assertTrue(AlarmScheduler.isScheduled(app, "a#snooze") && activity.isFinishing)
  }

  @Test
  fun closesOnlyOnCloseForItsId() {
    val activity = open(entry("a", body = ""))
    // With an empty body, only the title and the two buttons are shown.
    assertEquals(3, views(activity).size)

    // A dismiss for another id tests the receiver's id check.
    AlarmScheduler.dismiss(app, "other")
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(activity.isFinishing)

    AlarmScheduler.dismiss(app, "a")
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun unknownIdFinishesAtOnce() {
    val intent = Intent(app, AlarmActivity::class.java).putExtra(AlarmScheduler.EXTRA_ID, "missing")
    // Only create() runs, because onCreate finishes before any layout exists.
    assertTrue(Robolectric.buildActivity(AlarmActivity::class.java, intent).create().get().isFinishing)
  }
}
