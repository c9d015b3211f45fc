/*
 * Robolectric tests of FileRepository. The file list round-trips through saveFiles and loadFiles.
 * addFiles puts a result into SConfig.resultFiles and broadcasts its action, and a key saved with
 * null is removed.
 */
package common.data

import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileRepositoryTest {
    private fun vtFile(path: String) = VTFile().apply { file = File(path); resultStr = "text of $path" }

    @Test
    fun theFileListRoundTripsAndIsNullBeforeTheFirstSave() {
        // Before any save, loadFiles gives null, not an empty list.
        assertNull(FileRepository.loadFiles())
        // A space in a path and each resultStr must survive the round trip, in order.
        FileRepository.saveFiles(listOf(vtFile("/sdcard/yyzs/a b.mp3"), vtFile("/sdcard/yyzs/c.wav")))

        val files = FileRepository.loadFiles()!!
        assertEquals(listOf(File("/sdcard/yyzs/a b.mp3"), File("/sdcard/yyzs/c.wav")), files.map { it.file })
        assertEquals("text of /sdcard/yyzs/a b.mp3", files[0].resultStr)
    }

    @Test
    fun aNewResultWaitsInSConfigAndItsActionIsSent() {
        // resultFiles is process-wide, so it is emptied before the exact-list check.
        SConfig.resultFiles.clear()
        val result = vtFile("/sdcard/yyzs/r.mp3")
        FileRepository.addFiles(result)

        assertEquals(listOf(result), SConfig.resultFiles)
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }
        // The list of sent actions is the failure message, so a miss shows what was sent.
        assertTrue(sent.toString(), "action_broadcastaction_result_file" in sent)
    }

    @Test
    fun keysPersistAndNullRemovesThem() {
        FileRepository.save("user.level", "2")
        assertEquals("2", FileRepository.get("user.level"))
        FileRepository.save("user.level", null)
        assertNull(FileRepository.get("user.level"))
        // For a removed key, get gives null while getString gives an empty string.
        assertEquals("", FileRepository.getString("user.level"))
    }
}
