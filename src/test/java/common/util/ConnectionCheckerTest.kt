/*
 * Robolectric tests of ConnectionChecker. Membership is read from the stored user.level and
 * user.is_vip keys, and a non-member who asks to proceed is refused and shown an alert.
 * copyToSafePath copies a file whose path has a space to one without, and returns other paths as
 * they are.
 */
package common.util

import android.app.Activity
import common.data.FileRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConnectionCheckerTest {
    @Test
    fun membershipFollowsTheStoredLevelAndANonMemberIsPrompted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FileRepository.save("user.level", "0")
        assertFalse(ConnectionChecker.vip.isVip())
        // Level "0" is refused and must leave an alert dialog showing.
        assertFalse(ConnectionChecker.canProceed(activity))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        for (level in listOf("1", "2", "3")) {
            FileRepository.save("user.level", level)
            // Each level from 1 to 3 must return true; the level is the failure message.
            assertTrue(level, ConnectionChecker.vip.showVipDialogIfNeeded(activity))
        }
        // The level is removed first, so is_vip "1" alone must make isVip true.
        FileRepository.save("user.level", null)
        FileRepository.save("user.is_vip", "1")
        assertTrue(ConnectionChecker.isVip(activity))
    }

    @Test
    fun aPathWithASpaceIsCopiedToOneWithout() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val spaced = File(dir, "my song.mp3").apply { writeText("audio") }
        val safe = ConnectionChecker.copyToSafePath(spaced.path)
        // The copy keeps the content under a new path without spaces; a path with no space comes
        // back unchanged.
        assertNotEquals(spaced.path, safe)
        assertFalse(safe.contains(" "))
        assertEquals("audio", File(safe).readText())

        val plain = File(dir, "song.mp3").path
        assertEquals(plain, ConnectionChecker.copyToSafePath(plain))
    }
}
