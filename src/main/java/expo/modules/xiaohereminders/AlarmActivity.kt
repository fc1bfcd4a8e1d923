/*
 * Builds the ringing screen from the stored entry whose id comes in the launching intent, and
 * finishes at once when no such entry exists. onCreate records the id and registers the close
 * receiver only after the lookup succeeds, and onDestroy uses that recorded id to decide whether
 * to unregister. Neither button calls finish itself; the screen closes when the matching close
 * broadcast arrives.
 */
package expo.modules.xiaohereminders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

/**
 * 铃声界面：全屏意图打开，显示标题与正文和「停止/小睡」按钮；收到本条目的 CLOSE 广播即关闭。
 */
class AlarmActivity : Activity() {

  /**
   * Stays null when onCreate finishes early, which tells onDestroy that no receiver was
   * registered.
   */
  private var id: String? = null

  private val closeReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // A close for a different entry leaves this screen open; a missing extra gives null, which
      // never matches the non-null id set before registration.
      if (intent.getStringExtra(AlarmScheduler.EXTRA_ID) == id) finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val id = intent.getStringExtra(AlarmScheduler.EXTRA_ID)
    // A missing extra and an id absent from the store both give a null entry.
    val entry = id?.let { AlarmStore(this).all()[it] }
    if (entry == null) {
      finish()
      return
    }
    this.id = id
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
    ContextCompat.registerReceiver(
      this, closeReceiver, IntentFilter(AlarmScheduler.ACTION_CLOSE), ContextCompat.RECEIVER_NOT_EXPORTED
    )

    val layout = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
      // setPadding takes raw pixels, not dp.
      setPadding(48, 48, 48, 48)
      setBackgroundColor(getColor(R.color.xiaohe_canvas))
    }
    layout.addView(text(entry.title, R.color.xiaohe_ink, 32f))
    // An empty body adds no view, leaving three children: title, stop and snooze.
    if (entry.body.isNotEmpty()) layout.addView(text(entry.body, R.color.xiaohe_muted, 18f))
    layout.addView(button(entry.labels.stop, R.color.xiaohe_on_accent, R.color.xiaohe_accent) {
      AlarmReceiver.stop(this, entry.id)
    })
    layout.addView(button(entry.labels.snooze, R.color.xiaohe_accent, R.color.xiaohe_accent_soft) {
      AlarmReceiver.snooze(this, entry.id)
    })
    setContentView(layout)
  }

  override fun onDestroy() {
    // unregisterReceiver throws for a receiver that was never registered, so the early-finish path
    // must skip it.
    if (id != null) unregisterReceiver(closeReceiver)
    super.onDestroy()
  }

  private fun text(value: String, color: Int, size: Float) = TextView(this).apply {
    text = value
    gravity = Gravity.CENTER
    setTextColor(getColor(color))
    // Sizes are in sp, so they follow the user's font scale.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
  }

  /** 按钮走 AlarmReceiver 的停止/小睡；其中 dismiss 广播的 CLOSE 会关闭本界面。 */
  private fun button(label: String, textColor: Int, background: Int, onClick: () -> Unit) = Button(this).apply {
    text = label
    setTextColor(getColor(textColor))
    setBackgroundColor(getColor(background))
    setOnClickListener { onClick() }
  }
}
