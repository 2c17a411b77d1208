package cn.com.elrotor.mobile.base.util

import android.app.Activity
import android.graphics.Color
import android.view.View

object ImmersedStatusbarUtils {
    /**
     * Lets the content draw under a transparent status bar, with dark icons when darkFont is set,
     * and pads topView by the status bar's height so that it stays below the bar.
     */
    fun initAfterSetContentViewForActivity(activity: Activity, transparent: Boolean, darkFont: Boolean, topView: View?) {
        // Returns before the padding too when transparent is false.
        if (!transparent) return
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or if (darkFont) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        // When the framework has no status_bar_height, resId is 0 and no padding is added.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
        // Adds to the existing padding, so a second call pads twice.
        topView?.let { it.setPadding(it.paddingLeft, it.paddingTop + height, it.paddingRight, it.paddingBottom) }
    }
}
