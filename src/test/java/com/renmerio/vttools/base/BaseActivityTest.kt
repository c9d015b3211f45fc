/*
 * Checks under Robolectric that two different screens built on the shared base get the same
 * file-list view model and both sit on ActManager's activity stack. It also checks that a loading
 * dialog shown by one screen is closed by dismissDialogDelayed only after about half a second of
 * main-looper time.
 */
package com.renmerio.vttools.base

import android.os.Looper
import com.renmerio.vttools.ui.WordsTransActivity
import com.renmerio.vttools.ui.WordsVoiceActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun screensShareTheFileListModelAndTheLoadingDialogClosesHalfASecondLater() {
        val one = Robolectric.buildActivity(WordsTransActivity::class.java).setup().get()
        val other = Robolectric.buildActivity(WordsVoiceActivity::class.java).setup().get()
        assertSame(one.vtFilesVm, other.vtFilesVm)
        assertTrue(ActManager.instance.getActStack().containsAll(listOf(one, other)))

        one.showLoadingDialog("加载中")
        // An earlier loading dialog's dismissal, which clears every pending one, ends first.
        shadowOf(Looper.getMainLooper()).idle()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        one.dismissDialogDelayed()
        // 400 ms of looper time falls short of the delay, so the dialog must still be showing; the
        // next 200 ms crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(loading.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(loading.isShowing)
    }
}
