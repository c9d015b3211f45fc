/*
 * Runs the text and voice tools against TestBackend: file transcription for members and
 * non-members, the big-file cut offer, video to audio or text, text translation, spoken
 * translation, and text to speech saved to the library. signIn sets the account and its membership
 * before a screen is built, and waitFor polls until background replies reach the views. Test media
 * comes from Audio.tone, a 210 MiB file and an ffmpeg-generated clip. Permissions and
 * SConfig.resultFiles are reset before each test, and FileRepository shows what each tool kept.
 */
package com.renmerio.vttools.ui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Audio
import backend.TestBackend
import backend.TestBackend.signIn
import backend.TestBackend.waitFor
import backend.Views
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.R
import com.renmerio.vttools.view.BigSizeDialog
import com.renmerio.vttools.view.FilesRenameDialog
import common.data.FileRepository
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
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WordsToolsTest {
    private val server = TestBackend.server
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun granted() {
        shadowOf(app).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        )
        SConfig.resultFiles.clear()
    }

    /**
     * Builds VoiceWordsActivity on a fresh 1-second tone, passed as a VTFile with position -1, and
     * presses the transcribe button. Whatever signIn set before the call decides the outcome.
     */
    private fun transcribe(): VoiceWordsActivity {
        val audio = Audio.tone(File(app.filesDir, "会议录音.mp3"), 1)
        val intent = Intent().putExtra("intent_file", VTFile().apply { file = audio }).putExtra("intent_position", -1)
        val activity = Robolectric.buildActivity(VoiceWordsActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.tv_trans_status).performClick()
        return activity
    }

    @Test
    fun aMemberGetsTheTranscriptionAndANonMemberTheRefusal() {
        signIn("13700000001", member = false)
        val refused = transcribe()
        waitFor("refused") { refused.findViewById<TextView>(R.id.tv_vip_status).text.contains("VIP后") }
        // A refusal stores nothing: the repository's file list stays null, not empty.
        assertEquals(null, FileRepository.loadFiles())

        signIn("13700000002", member = true)
        val done = transcribe()
        // The reply comes while the upload's progress still waits on the main thread.
        Thread.sleep(1500)
        val result = done.findViewById<EditText>(R.id.et_result)
        // The text must begin with the backend's transcription marker followed by the file name.
        waitFor("transcribed") { result.text.toString().startsWith("[stand-in transcription] 会议录音.mp3") }
        assertEquals(result.text.toString(), FileRepository.loadFiles()!![0].resultStr)
        // 600 ms of looper time covers the loading dialog's delayed close, which BaseActivityTest
        // puts at half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aFileOver200MiBOffersTheCutBeforeAnyUpload() {
        // 210 shl 20 bytes is 210 MiB, which is over the 200 MiB threshold. setLength makes the
        // file that long without writing its content.
        val big = File(app.filesDir, "长录音.mp3").apply { RandomAccessFile(this, "rw").use { it.setLength(210L shl 20) } }
        try {
            val activity = Robolectric.buildActivity(VoiceWordsActivity::class.java, Intent().putExtra("intent_path", big.path)).setup().get()
            activity.findViewById<View>(R.id.tv_trans_status).performClick()
            // Finding a BigSizeDialog with Views.popup is the whole check. The finally block
            // deletes the large file even if the lookup fails.
            Views.popup<BigSizeDialog>(activity)
        } finally {
            big.delete()
        }
    }

    @Test
    fun aVideoGivesAnAudioFileOrItsText() {
        signIn("13700000003", member = true)
        val video = File(app.filesDir, "clip.mp4")
        // ffmpeg builds a 2-second clip from a generated test picture and a sine tone, with at
        // most 60 s allowed to finish.
        ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=5",
            "-f", "lavfi", "-i", "sine=duration=2", "-shortest", video.path).start().waitFor(60, TimeUnit.SECONDS)
        // An intent_type of 3 leads to the extracted audio and a save button; 4, used below, leads
        // to transcribed text.
        val intent = Intent().putExtra("intent_path", video.path).putExtra("intent_type", 3)
        val activity = Robolectric.buildActivity(VideoWordsActivity::class.java, intent).setup().get()
        waitFor("extracted") { activity.findViewById<View>(R.id.rl_loadingView).visibility == View.GONE }
        assertTrue(activity.findViewById<View>(R.id.tv_save).isShown)
        activity.findViewById<View>(R.id.tv_save).performClick()
        Views.popup<FilesRenameDialog>(activity).findViewById<View>(R.id.tv_confirm).performClick()

        val audio = SConfig.resultFiles.single().file
        assertEquals("mp3", audio.extension)
        assertEquals(2.0, Audio.seconds(audio), 0.3)
        assertTrue(Audio.format(audio).contains("mp3"))

        // A screen left during the extraction hears nothing more of it.
        val left = Robolectric.buildActivity(VideoWordsActivity::class.java, intent.putExtra("intent_type", 4)).setup()
        // The toast count is taken before the screen is destroyed. Then 2.5 s of real time passes
        // in 50 ms looper steps so that any late extraction reply can arrive, and it must add
        // neither a toast nor text.
        val toasts = ShadowToast.shownToastCount()
        left.pause().stop().destroy()
        val until = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertEquals("", left.get().findViewById<EditText>(R.id.et_result).text.toString())

        // This intent still carries intent_type 4, because putExtra above changed the same Intent
        // object.
        val text = Robolectric.buildActivity(VideoWordsActivity::class.java, intent).setup().get()
        val result = text.findViewById<EditText>(R.id.et_result)
        waitFor("transcribed") { result.text.startsWith("[stand-in transcription]") }
        assertTrue(result.isShown)
        // An export whose download fails gives the screen back and says so.
        text.audioUrl = server.url() + "files/none.mp3"
        text.findViewById<View>(R.id.tv_export).performClick()
        waitFor("export failed") { ShadowToast.getTextOfLatestToast() == "保存失败" }
        assertEquals(View.GONE, text.findViewById<View>(R.id.rl_loadingView).visibility)
        assertTrue(text.findViewById<View>(R.id.tv_export).isEnabled)
    }

    @Test
    fun textIsTranslatedAndEmptyTextIsRefused() {
        val activity = Robolectric.buildActivity(WordsTransActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_trans).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_input).setText("今天开会")
        activity.findViewById<View>(R.id.tv_trans).performClick()
        waitFor("translated") { activity.findViewById<EditText>(R.id.et_result).text.toString() == "[en] 今天开会" }
    }

    @Test
    fun aSpokenSampleIsTranslatedAndKept() {
        val activity = Robolectric.buildActivity(VoiceTransActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycle)
        // A silent microphone: nothing was said, so nothing is translated or kept.
        activity.findViewById<View>(R.id.tv_left).performClick()
        activity.findViewById<View>(R.id.tv_left_done).performClick()
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "请说出需要翻译的内容" }
        // Nothing is added: the adapter stays empty and the stored translation list is still null.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(null, FileRepository.getVoiceTransList())
        // A microphone that hears a tone.
        var phase = 0
        // The source fills each read with 16-bit little-endian samples of a 440 Hz sine at
        // amplitude 8000, taking 16,000 samples per second. phase keeps counting across calls so
        // the wave runs on unbroken between reads.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // The loop stops one byte short so that i + 1 stays inside the requested range
                // when size is odd. The full size is still reported as read.
                for (i in offset until offset + size - 1 step 2) {
                    val sample = (8000 * Math.sin(2 * Math.PI * 440 * phase++ / 16000)).toInt()
                    data[i] = sample.toByte()
                    data[i + 1] = (sample shr 8).toByte()
                }
                return size
            }
        })
        activity.findViewById<View>(R.id.tv_left).performClick()
        val heard = activity.findViewById<TextView>(R.id.tv_result)
        waitFor("heard") { heard.text.toString().contains("语音识别替身") }
        // Speech goes on after the last partial result, and the final one holds it too.
        Thread.sleep(300)
        activity.findViewById<View>(R.id.tv_left_done).performClick()
        waitFor("translated") { list.adapter!!.itemCount == 1 }
        val kept = FileRepository.getVoiceTransList()!!.single()
        assertEquals(heard.text.toString(), kept.text)
        // The recognized text ends with the source language tag zh_cn. The translation begins with
        // the en tag followed by the bracketed recognized text.
        assertTrue(kept.text, kept.text.endsWith("zh_cn"))
        assertTrue(kept.translate, kept.translate.startsWith("[en] [语音识别替身]"))
        // compose is a URL on the test server. It is registered with the shadow player as a 300 ms
        // clip, so playback can end within the one second of looper time below.
        assertTrue(kept.compose.startsWith(server.url() + "files/"))
        // A clip that has played gives its player back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.compose), ShadowMediaPlayer.MediaInfo(300, 0))
        Views.row(list, 0).findViewById<View>(R.id.im_voice_playLeft).performClick()
        // The player field is private, so it is read by reflection to confirm it reached END, the
        // state a MediaPlayer enters after release.
        val player = VoiceTransActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(activity) as MediaPlayer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)

        // The right-hand button hears the target language.
        activity.findViewById<View>(R.id.tv_right).performClick()
        // The right button listens in the target language, so the recognized text ends with en_us
        // and the second row holds the reverse translation.
        waitFor("heard in English") { heard.text.toString().endsWith("en_us") }
        activity.findViewById<View>(R.id.tv_right_done).performClick()
        waitFor("translated back") { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun textBecomesASavedAudioFileInTheLibrary() {
        val activity = Robolectric.buildActivity(WordsVoiceActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_input).setText("欢迎使用")
        activity.findViewById<View>(R.id.tv_trans).performClick()
        // Composing starts the save screen. Its intent is peeked during the wait so the wait does
        // not use it up, and only then taken.
        waitFor("composed") { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        // A download that fails gives the screen back and says so.
        val failing = Robolectric.buildActivity(WordsVoiceSaveActivity::class.java, Intent(next).putExtra("url", server.url() + "files/none.mp3")).setup().get()
        failing.findViewById<View>(R.id.tv_trans).performClick()
        waitFor("save failed") { ShadowToast.getTextOfLatestToast() == "保存失败" }
        assertEquals(View.GONE, failing.findViewById<View>(R.id.rl_loadingView).visibility)
        assertTrue(failing.findViewById<View>(R.id.tv_trans).isEnabled)
        val save = Robolectric.buildActivity(WordsVoiceSaveActivity::class.java, next).setup().get()
        save.findViewById<View>(R.id.tv_trans).performClick()
        waitFor("saved") { SConfig.resultFiles.isNotEmpty() }
        val audio = SConfig.resultFiles.single().file
        assertEquals("mp3", audio.extension)
        assertEquals("mp3", Audio.format(audio))
        // The composed audio for this text should last about 0.8 s.
        assertEquals(0.8, Audio.seconds(audio), 0.1)
    }
}
