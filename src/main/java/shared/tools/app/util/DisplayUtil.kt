/*
 * Reads the screen width and converts dp to pixels.
 */
package shared.tools.app.util

import android.content.Context
import android.content.res.Resources

object DisplayUtil {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
