/*
 * Holds one alarm and converts it to and from a JSON object, with the labels nested under a
 * "labels" key. toJson and fromJson use the same key names, so a written entry reads back equal.
 */
package expo.modules.xiaohereminders

import org.json.JSONObject

/**
 * 一条闹钟：[fireAt] 为到点时刻（epoch 毫秒），[body] 可为空；
 * [labels] 是应用给出的渠道名与「停止/小睡」按钮文字。
 */
data class AlarmEntry(
  val id: String,
  val fireAt: Long,
  val title: String,
  val body: String,
  val labels: Labels
) {

  data class Labels(val channel: String, val stop: String, val snooze: String)

  fun toJson(): JSONObject = JSONObject()
    .put("id", id)
    .put("fireAt", fireAt)
    .put("title", title)
    .put("body", body)
    .put(
      "labels",
      JSONObject().put("channel", labels.channel).put("stop", labels.stop).put("snooze", labels.snooze)
    )

  companion object {
    /**
     * getString and getLong throw JSONException when a key is missing, so an incomplete object
     * fails instead of getting defaults.
     */
    fun fromJson(json: JSONObject): AlarmEntry {
      val labels = json.getJSONObject("labels")
      return AlarmEntry(
        id = json.getString("id"),
        fireAt = json.getLong("fireAt"),
        title = json.getString("title"),
        body = json.getString("body"),
        labels = Labels(labels.getString("channel"), labels.getString("stop"), labels.getString("snooze"))
      )
    }
  }
}
