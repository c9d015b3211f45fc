/*
 * Robolectric tests that drive MainActivity and ImportActivity through their own views and popups,
 * then check the shown file lists, the records FileRepository holds, the files on disk and the
 * activities started. Each scenario writes FileRepository before the activity is set up, because
 * the screens are checked right after setup against what was stored. Picker answers are fed back
 * with receiveResult, and PickedFiles answers the content queries they lead to; the shape of its
 * reply depends on the shared path it holds. SConfig.resultFiles is cleared before each test
 * because that list is process-wide.
 */
package com.renmerio.vttools.ui.fragment

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.TestBackend.waitFor
import backend.Views
import com.chad.library.adapter.base.BaseQuickAdapter
import com.huantansheng.easyphotos.PickActivity
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.Section
import com.renmerio.vttools.entity.ToolsSectionEntity
import com.renmerio.vttools.ui.AudioHandleActivity
import com.renmerio.vttools.ui.ImportActivity
import com.renmerio.vttools.ui.MainActivity
import com.renmerio.vttools.ui.RecorderActivity
import com.renmerio.vttools.ui.TimeTransActivity
import com.renmerio.vttools.ui.VoiceTransActivity
import com.renmerio.vttools.ui.WordsTransActivity
import com.renmerio.vttools.ui.WordsVoiceActivity
import com.renmerio.vttools.utils.ScanUtil
import com.renmerio.vttools.view.ConfirmDialog
import com.renmerio.vttools.view.FilesItemMoreDialog
import com.renmerio.vttools.view.FilesMoreDialog
import com.renmerio.vttools.view.FilesSortDialog
import com.renmerio.vttools.view.SelectFileView
import common.data.FileRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val server = TestBackend.server
    private val app = RuntimeEnvironment.getApplication()

    /** Results that other tests left waiting in this process. */
    @Before
    fun noPendingResults() = SConfig.resultFiles.clear()

    /**
     * Writes a file of the given number of zero bytes into the app's files folder and wraps it in
     * a VTFile; the sizes matter where a test sorts by size or compares lengths.
     */
    private fun stored(name: String, bytes: Int) =
        VTFile().apply { file = File(app.filesDir, name).apply { writeBytes(ByteArray(bytes)) } }

    /**
     * The privacy key and the file list are written before the activity is built and set up, so
     * its creation already sees them; with no files, the stored list is left as it was.
     */
    private fun start(vararg files: VTFile): MainActivity {
        FileRepository.save("app.privacy", "0")
        if (files.isNotEmpty()) FileRepository.saveFiles(files.toList())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * single() throws unless exactly one FilesFragment is attached, so a missing or doubled tab
     * fails here.
     */
    private fun MainActivity.filesTab() = supportFragmentManager.fragments.filterIsInstance<FilesFragment>().single()

    /**
     * Reads the adapter's data, not the bound rows, and the cast fails if any item is not a
     * VTFile.
     */
    private fun names(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as VTFile).file.name }

    @Test
    fun aStoredFileShowsOnHomeAndInFilesAndHomeMakesTheDemoWithoutOne() {
        // The saves run inside also, after the controller exists but before setup, so the home and
        // files tabs are filled from their first creation.
        val first = Robolectric.buildActivity(MainActivity::class.java).also {
            FileRepository.save("app.privacy", "0")
            FileRepository.saveFiles(listOf(stored("会议.mp3", 10)))
        }.setup()
        val main = first.get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertEquals(listOf("会议.mp3"), names(home.requireView().findViewById(R.id.recycle)))
        assertEquals(listOf("会议.mp3"), main.filesTab().files.map { it.file.name })

        // The first activity is torn down before the list key is removed with null. The fresh
        // activity then has no stored list and must show exactly one demo entry that carries the
        // demo text.
        first.pause().stop().destroy()
        FileRepository.save("vt.files", null)
        val fresh = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val demo = fresh.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().files.single()
        assertEquals("示例音频.mp3", demo.file.name)
        assertEquals(app.getString(R.string.demo_text), demo.resultStr)
        // ll_home_03 is expected to start WordsVoiceActivity; if nothing was started,
        // nextStartedActivity is null and the !! fails.
        fresh.findViewById<View>(R.id.ll_home_03).performClick()
        assertEquals(WordsVoiceActivity::class.java.name, shadowOf(fresh).nextStartedActivity.component!!.className)
    }

    @Test
    fun sortingBySizePutsTheSmallerFileFirst() {
        // The large file (300 bytes) is saved before the small one (10), so a passing sort must
        // reverse them.
        val main = start(stored("大.mp3", 300), stored("小.mp3", 10))
        main.filesTab().requireView().findViewById<View>(R.id.tv_title_more).performClick()
        // tv_03 of the more popup opens the sort dialog, and its row at index 2 is the one this
        // test expects to order by ascending size.
        Views.popup<FilesMoreDialog>(main).findViewById<View>(R.id.tv_03).performClick()
        Views.row(Views.popup<FilesSortDialog>(main).findViewById(R.id.recycle), 2).performClick()
        // The condition reads the repository, and the tab's own list is checked after it, so both
        // the stored order and the shown order must change.
        waitFor("sorted") { FileRepository.loadFiles()!![0].file.name == "小.mp3" }
        assertEquals(listOf("小.mp3", "大.mp3"), main.filesTab().files.map { it.file.name })
    }

    @Test
    fun deletingRemovesTheFileAndItsRecord() {
        // Saved first, so it must be row 0 of the files list for the delete to reach it.
        val doomed = stored("删除.mp3", 10)
        val main = start(doomed, stored("保留.mp3", 10))
        val list = main.filesTab().requireView().findViewById<RecyclerView>(R.id.recycle)
        Views.row(list, 0).findViewById<View>(R.id.im_file_more).performClick()
        Views.popup<FilesItemMoreDialog>(main).findViewById<View>(R.id.tvFileDel).performClick()
        // The record and the file on disk are expected to go only after confirming; the other
        // file's record must remain.
        Views.popup<ConfirmDialog>(main).findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(doomed.file.exists())
        assertEquals(listOf("保留.mp3"), FileRepository.loadFiles()!!.map { it.file.name })
    }

    @Test
    fun anImportedFileTopsTheFilesTabAndTheOriginalStays() {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
        val main = start(stored("旧.mp3", 10))
        val picked = File(app.cacheDir, "外部.mp3").apply { writeBytes(ByteArray(20)) }
        // The path is set before the provider is registered, so the reply carries a _data column
        // with this file's path.
        PickedFiles.path = picked.path
        Robolectric.setupContentProvider(PickedFiles::class.java, "picker.test")
        val uri = Uri.parse("content://picker.test/audio/7")
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        import.findViewById<TextView>(R.id.tv_title_more).performClick()
        val request = shadowOf(import).nextStartedActivityForResult
        // receiveResult hands the pick back as a content URI; its authority, picker.test, matches
        // the provider registered above.
        shadowOf(import).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Index 2 of vp_main is the files tab; the result taken in ImportActivity must switch
        // MainActivity's pager there.
        waitFor("files tab") { main.findViewById<com.renmerio.vttools.view.NoScrollViewPager>(R.id.vp_main).currentItem == 2 }
        val top = main.filesTab().files[0].file
        // The new top entry is a 20-byte mp3 at a path other than the picked file's (File equality
        // compares paths), and the picked file keeps its 20 bytes, so the import copies rather
        // than moves.
        assertEquals(20L, top.length())
        assertEquals("mp3", top.extension)
        assertFalse(top == picked)
        assertEquals(20L, picked.length())
    }

    @Test
    fun aPickedDocumentWithoutAPathIsRefusedWithoutACrash() {
        val main = start(stored("旧.mp3", 10))
        // An empty path makes the provider reply with only _display_name, the shape of a document
        // that has no file path.
        PickedFiles.path = ""
        Robolectric.setupContentProvider(PickedFiles::class.java, "documents.test")
        main.filesTab().requireView().findViewById<View>(R.id.tv_title_more).performClick()
        // tv_01 of the more popup starts a pick for result from MainActivity itself.
        Views.popup<FilesMoreDialog>(main).findViewById<View>(R.id.tv_01).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://documents.test/document/7")))
        // The refusal shows as this toast text, and the list still holds only the earlier file.
        assertEquals("文件类型不匹配", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("旧.mp3"), main.filesTab().files.map { it.file.name })
    }

    @Test
    fun theQqTabListsTheQqFolderAlone() {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
        // mkdirs creates the QQ and WeChat scan folders so each holds one 10-byte file before the
        // import screen scans.
        File(ScanUtil.qq_mm, "QQ语音.mp3").apply { parentFile.mkdirs() }.writeBytes(ByteArray(10))
        File(ScanUtil.wx_mm, "微信语音.mp3").apply { parentFile.mkdirs() }.writeBytes(ByteArray(10))
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        val list = import.findViewById<RecyclerView>(R.id.recycle)
        // The wait needs both files listed and fileCount at 0, so the QQ filter is applied only
        // after the full scan.
        waitFor("all scanned") { import.fileCount == 0 && names(list).containsAll(listOf("QQ语音.mp3", "微信语音.mp3")) }
        val tabs = import.findViewById<SelectFileView>(R.id.selectView)
        (listOf(tabs.label01, tabs.label02, tabs.label03, tabs.label04).single { it.text == "QQ" }.parent as View).performClick()
        // This is equality, not containment, so the WeChat file must drop out of the list.
        waitFor("QQ scanned") { names(list) == listOf("QQ语音.mp3") }
    }

    @Test
    fun eachToolEntryOpensItsScreen() {
        val main = start()
        val tools = main.supportFragmentManager.fragments.filterIsInstance<ToolsFragment>().single()
        val adapter = tools.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<ToolsSectionEntity, *>
        val expected = mapOf(0 to TimeTransActivity::class, 1 to WordsTransActivity::class, 2 to RecorderActivity::class,
            3 to PickActivity::class, 4 to PickActivity::class, 5 to VoiceTransActivity::class,
            6 to AudioHandleActivity::class, 7 to AudioHandleActivity::class, 8 to AudioHandleActivity::class, 9 to AudioHandleActivity::class)
        // Header entries are skipped, but positions stay adapter indexes with the headers counted.
        // A fresh View is passed, so the click handling must not rely on the clicked view.
        val opened = adapter.data.withIndex().filter { !it.value.isHeader }.map { (position, entry) ->
            tools.onItemClick(adapter, View(main), position)
            val intent = shadowOf(main).nextStartedActivity
            val type = (entry.section as Section).type
            // Types 6 to 9 all open AudioHandleActivity and differ only in the intent_type extra,
            // which must equal the type; -1 marks a missing extra.
            if (type in 6..9) assertEquals(type, intent.getIntExtra("intent_type", -1))
            type to intent.component!!.className
        }
        // toMap keeps the last screen for a repeated type, and the equality needs exactly types 0
        // to 9, each opening its listed screen.
        assertEquals(expected.mapValues { it.value.java.name }, opened.toMap())
    }
}

/** The system picker's side: the picked audio's row, with its path in the _data column, or a document's without one. */
class PickedFiles : ContentProvider() {
    companion object {
        /**
         * Shared by every instance and test; each test sets it before registering the provider.
         */
        var path = ""
    }

    override fun onCreate() = true
    /**
     * The URI, projection, selection and order are ignored, and one row always comes back. With an
     * empty path, the row is a _display_name column holding 录音.mp3; otherwise it is a _data column
     * holding the path.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(if (path.isEmpty()) "_display_name" else "_data")).apply { addRow(arrayOf(path.ifEmpty { "录音.mp3" })) }
    /**
     * Every URI answers audio/mpeg, so the type alone does not tell the two reply shapes apart.
     */
    override fun getType(uri: Uri) = "audio/mpeg"
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
