/*
 * Drives the audio tools end to end. Files are written into the scanned storage root, and
 * AudioHandleActivity opens with an intent_type of 6 for merging or 9 for format conversion.
 * AudioDivisionActivity opens with 7 for trimming or 8 for splitting. Each test picks rows and
 * controls by clicking real views, then reads SConfig.resultFiles, where the tools put what they
 * produce, and measures the outputs with the backend.Audio helpers.
 */
package com.renmerio.vttools.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Audio
import backend.TestBackend.waitFor
import backend.Views
import com.chad.library.adapter.base.BaseQuickAdapter
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.R
import com.renmerio.vttools.utils.ScanUtil
import com.renmerio.vttools.view.AudioDragView
import com.renmerio.vttools.view.AudioFormatDialog
import com.renmerio.vttools.view.CustomDivDialog
import e.i.a.b
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /** Where the tools scan: the storage root as the app first read it. */
    private val storage = File(ScanUtil.defaultRoot())

    @Before
    fun storageGranted() {
        // Permissions are granted before any activity is built. resultFiles is a process-wide
        // list, so it is emptied here or results from earlier tests would count.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        SConfig.resultFiles.clear()
    }

    private fun results() = SConfig.resultFiles.map { it.file }

    /** The tool's list after its scan, with the rows that hold the named files. */
    private fun tool(type: Int, vararg names: String): Pair<AudioHandleActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(AudioHandleActivity::class.java, Intent().putExtra("intent_type", type)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycle)
        // The scan finishes asynchronously, so the adapter's data is polled until every named file
        // appears. Because containsAll ignores counts, a name given twice needs only one row.
        waitFor("scanned") { (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as VTFile).file.name }.containsAll(names.toList()) }
        return activity to list
    }

    private fun rowOf(list: RecyclerView, name: String): View {
        val position = (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as VTFile).file.name == name }
        return Views.row(list, position)
    }

    @Test
    fun mergingARecordingWithAnMp3GivesOneFileAsLongAsBoth() {
        val one = File(storage, "录音.mp3")
        b(one).run { b(); Thread.sleep(1000); h = false }
        // The recording can only be scanned as audio once encoding has finished. Audio.format may
        // throw before then, so its failures are caught and the check is retried.
        waitFor("recording encoded") { runCatching { Audio.format(one) }.getOrNull() == "mp3" }
        // This is a 3-second tone, so the merged file must last the recording's length plus 3 s,
        // within 0.1 s.
        val two = Audio.tone(File(storage, "二.mp3"), 3)
        val (activity, list) = tool(6, "录音.mp3", "二.mp3")
        rowOf(list, "录音.mp3").findViewById<View>(R.id.im_file_check).performClick()
        rowOf(list, "二.mp3").findViewById<View>(R.id.im_file_check).performClick()
        // The result is read right after the click with no wait, and the screen is expected to be
        // finishing by then.
        activity.findViewById<View>(R.id.tvMerge).performClick()

        val merged = results().single()
        assertEquals(Audio.seconds(one) + Audio.seconds(two), Audio.seconds(merged), 0.1)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailingMergeRecordsNothingAndSaysSo() {
        // Text written under an .mp3 name is listed by the scan but cannot be decoded, so the
        // merge fails.
        File(storage, "坏1.mp3").writeText("not audio")
        File(storage, "坏2.mp3").writeText("not audio either")
        val (activity, list) = tool(6, "坏1.mp3", "坏2.mp3")
        rowOf(list, "坏1.mp3").findViewById<View>(R.id.im_file_check).performClick()
        rowOf(list, "坏2.mp3").findViewById<View>(R.id.im_file_check).performClick()
        activity.findViewById<View>(R.id.tvMerge).performClick()

        assertEquals(emptyList<File>(), results())
        assertEquals("合并失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun convertingMp3ToWavGivesAWav() {
        Audio.tone(File(storage, "转换.mp3"), 2)
        val (activity, list) = tool(9, "转换.mp3")
        rowOf(list, "转换.mp3").performClick()
        // Tapping a row in the conversion tool opens AudioFormatDialog, which Views.popup finds
        // among the showing dialogs.
        val dialog = Views.popup<AudioFormatDialog>(activity)
        dialog.findViewById<View>(R.id.tv_wav).performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()

        waitFor("converted") { results().isNotEmpty() }
        val wav = results().single()
        assertEquals("wav", wav.extension)
        assertEquals("wav", Audio.format(wav))
        assertEquals(2.0, Audio.seconds(wav), 0.2)
    }

    private fun division(type: Int, source: File, bigSize: Boolean = false): AudioDivisionActivity {
        // Robolectric's MediaPlayer reads no real length, so the source is registered as a 10,000
        // ms clip. The helper then waits until lastTimeMs shows that the screen took that value.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.path), ShadowMediaPlayer.MediaInfo(10_000, 0))
        val intent = Intent().putExtra("intent_path", source.path).putExtra("intent_type", type).putExtra("intent_big_size", bigSize)
        val activity = Robolectric.buildActivity(AudioDivisionActivity::class.java, intent).setup().get()
        waitFor("length known") { activity.lastTimeMs == 10_000L }
        return activity
    }

    @Test
    fun trimmingTwoToFiveSecondsGivesThreeSeconds() {
        val source = Audio.tone(File(storage, "剪裁.mp3"), 10)
        val activity = division(7, source)
        // What DragTimeView reports for the handles at 2 s and 5 s: start, length and end, the last two padded 0.5 s.
        activity.findViewById<AudioDragView>(R.id.audioDragView).timeListener.onProgressScroll(2000, 3500, 5500)
        activity.findViewById<View>(R.id.tv_cut).performClick()

        waitFor("cut") { results().isNotEmpty() }
        // With handles at 2 s and 5 s, the output should be 5 − 2 = 3 s long, within 0.2 s.
        assertEquals(3.0, Audio.seconds(results().single()), 0.2)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splittingWithoutACutPointIsRefused() {
        val activity = division(8, Audio.tone(File(storage, "未分割.mp3"), 10))
        // With no cut point chosen, the click only shows a toast. Draining the looper afterwards
        // proves that no queued work adds a result later.
        activity.findViewById<View>(R.id.tv_cut).performClick()

        assertEquals("请先选择时间段", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<File>(), results())
    }

    @Test
    fun splittingABigFileIntoACustomThreeGivesThreeFiles() {
        val source = Audio.tone(File(storage, "分割.mp3"), 10)
        val activity = division(8, source, bigSize = true)
        // Clicking name04 opens CustomDivDialog, where 3 is typed as the custom split.
        activity.findViewById<View>(R.id.name04).performClick()
        val custom = Views.popup<CustomDivDialog>(activity)
        custom.findViewById<EditText>(R.id.et_input).setText("3")
        custom.findViewById<View>(R.id.tv_confirm).performClick()
        activity.findViewById<View>(R.id.tv_cut).performClick()

        waitFor("split") { results().size == 3 }
        // The rounded lengths 4, 4 and 2 add up to the 10 s source, so the last piece holds
        // whatever is left over.
        assertEquals(listOf(4.0, 4.0, 2.0), results().map { Math.round(Audio.seconds(it)).toDouble() })
        // All three paths are distinct, so no piece overwrote another.
        assertEquals(3, results().toSet().size)
    }
}
