/*
 * Covers the two recording screens. RecorderActivity records and saves under a name typed in
 * FilesRenameDialog. TimeTransActivity shows live recognized text, stops a non-member after one
 * minute and saves that text with the file. Before each test both permissions are granted and
 * SConfig.resultFiles is emptied, since saved recordings are read from that list. Each test that
 * saves a file destroys its screen and then waits until the file parses as mp3, so encoding is
 * done before the next test runs.
 */
package com.renmerio.vttools.ui

import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.TextView
import app.ui.callback.RecorderHandler
import backend.Audio
import backend.TestBackend.waitFor
import backend.Views
import com.misatia.scommon.SConfig
import com.renmerio.vttools.R
import com.renmerio.vttools.view.FilesRenameDialog
import com.renmerio.vttools.view.NoMenuEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    @Before
    fun microphoneAndStorageGranted() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
        SConfig.resultFiles.clear()
    }

    @Test
    fun aRecordingSavedUnderATypedNameReachesTheLibrary() {
        val recorder = Robolectric.buildActivity(RecorderActivity::class.java).setup()
        val activity = recorder.get()
        activity.findViewById<View>(R.id.im_record_btn).performClick()
        assertEquals("正在录音", activity.findViewById<TextView>(R.id.tv_record_text).text.toString())
        Thread.sleep(600)
        activity.findViewById<View>(R.id.tv_record_save).performClick()
        val dialog = Views.popup<FilesRenameDialog>(activity)
        // An empty name is refused with a toast and the dialog stays open, so the same dialog is
        // reused for the second attempt.
        dialog.findViewById<EditText>(R.id.et_input).setText("")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<EditText>(R.id.et_input).setText("周会")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        val saved = SConfig.resultFiles.single().file
        // The typed name gets the .mp3 extension.
        assertEquals("周会.mp3", saved.name)
        recorder.pause().stop().destroy()
        waitFor("recording encoded") { runCatching { Audio.format(saved) }.getOrNull() == "mp3" }
    }

    @Test
    fun aMicrophoneErrorStopsTheTimerAndTheNextPressRecordsAgain() {
        val activity = Robolectric.buildActivity(RecorderActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.im_record_btn).performClick()
        // A message whose what is 22 is handed straight to a new RecorderHandler for this
        // activity. Afterwards the screen must be back to its idle label with the timer reset to
        // 00:00.
        RecorderHandler(activity).handleMessage(Message.obtain(null, 22))
        assertEquals("没有麦克风权限", ShadowToast.getTextOfLatestToast())
        assertEquals("点击录音", activity.findViewById<TextView>(R.id.tv_record_text).text.toString())
        val timer = activity.findViewById<Chronometer>(R.id.timer)
        assertEquals("00:00", timer.text.toString())
        // Chronometer has no getter for whether it is running, so its private mStarted flag is
        // read by reflection.
        assertFalse("the timer counts on", Chronometer::class.java.getDeclaredField("mStarted").apply { isAccessible = true }.getBoolean(timer))
        // A second press must start recording again, which shows the screen is not stuck after the
        // error.
        activity.findViewById<View>(R.id.im_record_btn).performClick()
        assertEquals("正在录音", activity.findViewById<TextView>(R.id.tv_record_text).text.toString())
    }

    @Test
    fun realTimeTextShowsANonMemberStopsAtOneMinuteAndTheSavedRecordHoldsTheText() {
        val screen = Robolectric.buildActivity(TimeTransActivity::class.java).setup()
        val activity = screen.get()
        // The window shows, which is what lets a chronometer tick (Robolectric does not say so by itself).
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        activity.findViewById<View>(R.id.im_record_btn).performClick()
        val result = activity.findViewById<NoMenuEditText>(R.id.et_result)
        waitFor("recognized text") { result.text.toString().contains("实时识别替身") }

        // 61 s of looper time passes a non-member's one-minute limit. The limitReached flag and
        // the membership toast show that recording stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(activity.limitReached)
        assertEquals("开通会员继续录音", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.recorder!!.i)

        // The trimmed text shown at the stop is what the saved record's resultStr must hold.
        val shown = result.text.toString().trim()
        activity.findViewById<View>(R.id.tv_record_save).performClick()
        // Confirming without editing keeps the suggested name, which starts with the real-time
        // transcription prefix.
        Views.popup<FilesRenameDialog>(activity).findViewById<View>(R.id.tv_confirm).performClick()
        val saved = SConfig.resultFiles.single()
        assertEquals(shown, saved.resultStr)
        assertTrue(saved.file.name.startsWith("实时录音转写_"))
        assertFalse(saved.file.name.isEmpty())
        screen.pause().stop().destroy()
        waitFor("recording encoded") { runCatching { Audio.format(saved.file) }.getOrNull() == "mp3" }
    }
}
