/*
 * Exercises MainActivity's tab pager, back-press warning, receiver cleanup, first-run privacy
 * prompt and its reaction to a newly saved result. Most tests first store "0" under app.privacy,
 * which is the value that accepting the prompt writes, so those screens open without the prompt.
 * The prompt test also checks the device report that acceptance sends to TestBackend's server.
 */
package com.renmerio.vttools.ui

import android.view.View
import android.widget.RadioButton
import backend.TestBackend
import backend.TestBackend.waitFor
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.NoScrollViewPager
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = TestBackend.server

    /** Results that other tests left waiting in this process. */
    @Before
    fun noPendingResults() = SConfig.resultFiles.clear()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.page() = findViewById<NoScrollViewPager>(R.id.vp_main).currentItem

    @Test
    fun theTabsSwitchAndOneBackPressOnlyWarns() {
        FileRepository.save("app.privacy", "0")
        val main = start()
        assertEquals(0, main.page())
        main.findViewById<RadioButton>(R.id.rb_tools).performClick()
        assertEquals(1, main.page())
        main.findViewById<RadioButton>(R.id.rb_mine).performClick()
        // The mine tab is page 3, not 2; page 2 is the files tab, which the last test reaches.
        assertEquals(3, main.page())
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }

    @Test
    fun theMainScreenAndItsTabsLeaveNoReceiverBehind() {
        FileRepository.save("app.privacy", "0")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The receiver count taken before the screen exists is the baseline. After the full pause,
        // stop and destroy sequence, with the mine tab also shown, every receiver registered by
        // the screen or its tabs must be gone.
        val before = app.registeredReceivers.size
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<RadioButton>(R.id.rb_mine).performClick()
        screen.pause().stop().destroy()
        assertEquals(before, app.registeredReceivers.size)
    }

    @Test
    fun thePrivacyPromptShowsUntilAcceptedAndItsAcceptanceSendsTheDeviceReport() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE")
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        // The count is taken before acceptance, so the wait below sees only a new report.
        val reports = server.deviceReports().size
        prompt.findViewById<View>(R.id.button_agree).performClick()
        assertFalse(prompt.isShowing)
        assertEquals("0", FileRepository.getString("app.privacy"))

        waitFor("device report sent") { server.deviceReports().size > reports }
        val report = server.deviceReports().last()
        assertEquals("1", report.get("type").asString)
        assertEquals("com.shcksm.vttools", report.get("pkg").asString)

        first.pause().stop().destroy()
        val again = start()
        // A second launch after acceptance shows no new dialog, because the latest dialog is still
        // the accepted prompt.
        assertTrue(ShadowDialog.getLatestDialog() === prompt)
        assertFalse(again.isFinishing)
    }

    @Test
    fun aSavedResultSwitchesToFilesAndTopsTheList() {
        FileRepository.save("app.privacy", "0")
        val main = start()
        val result = File(RuntimeEnvironment.getApplication().filesDir, "结果.mp3").apply { writeText("x") }
        // Adding a result-flagged file to the repository is enough to switch the open screen to
        // page 2. The file must then come first both in FilesFragment's list and in loadFiles.
        FileRepository.addFiles(VTFile().apply { file = result; isResult = true })
        waitFor("files tab") { main.page() == 2 }
        val files = main.supportFragmentManager.fragments.filterIsInstance<FilesFragment>().single()
        assertEquals(result, files.files[0].file)
        assertEquals(result, FileRepository.loadFiles()!![0].file)
    }
}
