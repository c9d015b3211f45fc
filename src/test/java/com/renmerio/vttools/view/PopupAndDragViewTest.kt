/*
 * Robolectric tests on a bare Activity. One shows FilesMoreDialog through XPopup at an anchor and
 * checks its placement, its hidden row and the index it reports, then checks LocalLangDialog's
 * cancel row. The other drives AudioDragView with touches and checks its end label and the times
 * it reports. idle() runs the main looper's queued work, so layout and popup showing finish before
 * positions are read.
 */
package com.renmerio.vttools.view

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.renmerio.vttools.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PopupAndDragViewTest {
    /**
     * A new activity for each test, since JUnit makes a new instance of the class for each test
     * method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun locationOf(view: View) = IntArray(2).also { view.getLocationInWindow(it) }

    @Test
    fun theFilesMorePopupOpensBelowItsAnchorAndReportsTheChosenRow() {
        val anchor = TextView(activity).apply { text = "more" }
        activity.setContentView(FrameLayout(activity).apply {
            addView(anchor, FrameLayout.LayoutParams(120, 60).apply { leftMargin = 300; topMargin = 100 })
        })
        idle()
        val chosen = mutableListOf<Int>()
        // With the second argument 1, the dialog hides tv_02, as checked below.
        val dialog = FilesMoreDialog(activity, 1).apply { setListener { chosen.add(it) } }
        XPopup.Builder(activity).hasShadowBg(false).popupPosition(PopupPosition.Left).offsetX(20).offsetY(30)
            .atView(anchor).asCustom(dialog).show()
        idle()

        val sort = dialog.findViewById<TextView>(R.id.tv_03)
        val content = sort.parent as View
        val at = locationOf(anchor)
        val popup = locationOf(content)
        // With PopupPosition.Left and these offsets, the content's top sits 30 below the anchor's
        // bottom and its right edge 20 left of the anchor's right. For example, an anchor at x 300
        // and 120 wide puts the right edge at 400.
        assertEquals(at[1] + anchor.height + 30, popup[1])
        assertEquals(at[0] + anchor.width - 20, popup[0] + content.width)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_02).visibility)

        sort.performClick()
        // tv_03 reports 2, and the dialog is detached straight after the click, with no idle
        // between.
        assertEquals(listOf(2), chosen)
        assertNull(dialog.parent)

        // The language sheet's third row is its cancel: it closes and chooses nothing.
        val languages = mutableListOf<String>()
        val sheet = LocalLangDialog(activity).apply { setListener { languages.add(it.type) } }
        XPopup.Builder(activity).asCustom(sheet).show()
        idle()
        sheet.findViewById<View>(R.id.tv_03).performClick()
        assertEquals(emptyList<String>(), languages)
        assertNull(sheet.parent)
    }

    @Test
    fun dragTimesStayInsideTheFileLength() {
        val drag = AudioDragView(activity, null)
        activity.setContentView(drag, FrameLayout.LayoutParams(1000, FrameLayout.LayoutParams.WRAP_CONTENT))
        idle()
        val zone = TimeZone.getDefault()
        // A half-hour zone offset shifts no duration.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            drag.setTotalTime(100_000)
        } finally {
            TimeZone.setDefault(zone)
        }
        // 100 000 ms is 100 s, shown as 01:40 in minutes and seconds.
        assertEquals("01:40", drag.endText.text.toString())
        val reported = mutableListOf<LongArray>()
        drag.setOnTimeListener(object : DragTimeView.DragTimeListener {
            override fun onBorderScroll(leftInterval: Float, rightInterval: Float) {}
            override fun onProgressScroll(start: Long, middle: Long, end: Long) {
                reported.add(longArrayOf(start, middle, end))
            }
        })
        val view = drag.dragTimeView
        fun touch(action: Int, x: Float) {
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10f, 0))
        }
        // A 250-pixel drag, from x 5 to 255, across a 1000-pixel-wide view is about a quarter of
        // 100 000 ms. The start is therefore checked against 20 000 to 30 000 rather than 25 000
        // exactly.
        touch(MotionEvent.ACTION_DOWN, 5f)
        touch(MotionEvent.ACTION_MOVE, 255f)
        touch(MotionEvent.ACTION_UP, 255f)

        // single() requires exactly one report for the whole gesture. The middle value is checked
        // as end minus start plus 500, so a start of 25 000 gives 75 500, and the end must stay at
        // the full length.
        val (start, duration, end) = reported.single().toList()
        assertTrue("start $start", start in 20_000..30_000)
        assertEquals(100_000, end)
        assertEquals(end - start + 500, duration)
    }
}
