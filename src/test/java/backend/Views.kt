/*
 * Finds views by class in a view tree, looks them up from an activity's window, and lays out a
 * RecyclerView so that one of its rows can be fetched.
 */
package backend

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

/** The views of a screen, popups included, that tests look for. */
object Views {
    fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        // Searches depth first, each parent before its children and the children in order; the
        // first match wins.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    inline fun <reified T : View> popup(activity: Activity): T {
        // Pending main-looper work runs first, so a view that was just added is in place.
        shadowOf(Looper.getMainLooper()).idle()
        return find(activity.window.decorView, T::class.java)!!
    }

    /** The list's row at the position, after a layout pass. */
    fun row(list: RecyclerView, position: Int): View {
        // An exact 720 by 2000 px layout makes the RecyclerView create holders for the rows that
        // fit. A row beyond that has no holder, and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
