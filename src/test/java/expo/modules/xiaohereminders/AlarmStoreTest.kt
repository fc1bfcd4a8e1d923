/*
 * Checks AlarmStore's two lists. Each list persists across store instances, all() merges them with
 * the extra entry winning for a shared id, and remove clears an id from both lists.
 */
package expo.modules.xiaohereminders

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmStoreTest {

  private val store = AlarmStore(app)

  @Test
  fun entriesRoundTripThroughBothLists() {
    val managed = entry("a")
    // A tiny fireAt and an empty body must survive the round trip unchanged.
    val extra = entry("b", fireAt = 42L, body = "")
    store.putManaged(managed)
    store.putExtra(extra)

    // A fresh store reads what the first one wrote.
    val reread = AlarmStore(app)
    assertEquals(mapOf("a" to managed), reread.managed())
    assertEquals(mapOf("b" to extra), reread.extra())
    assertEquals(mapOf("a" to managed, "b" to extra), reread.all())
  }

  @Test
  fun extraWinsOverManagedAndRemoveDropsBoth() {
    store.putManaged(entry("a"))
    store.putExtra(entry("a", body = "snoozed"))
    // The shared id appears once in all(), carrying the extra entry's body.
    assertEquals("snoozed", store.all().getValue("a").body)

    store.remove("a")
    assertTrue(store.managed().isEmpty() && store.extra().isEmpty())
  }

  @Test
  fun listNeverWrittenReadsEmpty() {
    assertTrue(store.all().isEmpty())
  }
}
