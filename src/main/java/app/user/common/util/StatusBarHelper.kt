/*
 * setColor keeps only the RGB of color and sets the bar's alpha to 255 minus alpha, so the default
 * 0 gives an opaque bar and 255 a clear one. setLightMode adds the light-bar flag and keeps the
 * flags already set.
 */
package app.user.common.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Paints the status bar, and turns its icons dark on a light bar.
 */
object StatusBarHelper {
    @JvmStatic
    @JvmOverloads
    fun setColor(activity: Activity, color: Int, alpha: Int = 0) {
        activity.window.statusBarColor = Color.argb(255 - alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    @JvmStatic
    fun setLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
