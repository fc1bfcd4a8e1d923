/*
 * Keeps alarm entries as two JSON arrays keyed by entry id. Every put or remove reads the whole
 * list, changes the map and writes it back with commit, so each call returns only after the write
 * finishes. Device-protected storage lets the alarms be read before the user unlocks the phone
 * after a reboot.
 */
package expo.modules.xiaohereminders

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray

/**
 * 闹钟条目存储：两份 JSON 清单（[MANAGED]、[EXTRA]），存于设备保护存储区的
 * SharedPreferences，每次写入同步 commit。
 */
class AlarmStore(context: Context) {

  /**
   * A device-protected context lets boot-time code read these prefs before the user unlocks.
   */
  private val prefs = context.createDeviceProtectedStorageContext().getSharedPreferences("xiaohe.alarms.v1", Context.MODE_PRIVATE)

  // MARK: - managed 清单

  fun managed(): Map<String, AlarmEntry> = read(MANAGED)

  fun putManaged(entry: AlarmEntry) = write(MANAGED, managed() + (entry.id to entry))

  fun removeManaged(id: String) = write(MANAGED, managed() - id)

  // MARK: - extra 清单

  fun extra(): Map<String, AlarmEntry> = read(EXTRA)

  fun putExtra(entry: AlarmEntry) = write(EXTRA, extra() + (entry.id to entry))

  fun remove(id: String) {
    removeManaged(id)
    // 两份清单都移除
    write(EXTRA, extra() - id)
  }

  /** 两份清单合并，同 id 时 extra 覆盖 managed。 */
  fun all(): Map<String, AlarmEntry> = managed() + extra()

  // MARK: - 持久化（JSON 数组，commit 同步写入）

  private fun read(key: String): Map<String, AlarmEntry> {
    // A missing key gives an empty map. A later entry with a duplicate id overwrites an earlier
    // one through associateBy.
    val json = prefs.getString(key, null) ?: return emptyMap()
    val array = JSONArray(json)
    return (0 until array.length())
      .map { AlarmEntry.fromJson(array.getJSONObject(it)) }
      .associateBy { it.id }
  }

  private fun write(key: String, entries: Map<String, AlarmEntry>) {
    val array = JSONArray()
    // The values keep the map's iteration order, so entries are written in insertion order.
    for (entry in entries.values) array.put(entry.toJson())
    // commit writes synchronously, so a read made right after sees the change.
    prefs.edit().putString(key, array.toString()).commit()
  }

  private companion object {
    const val MANAGED = "managed"
    const val EXTRA = "extra"
  }
}
