/*
 * Verifies that the application Robolectric starts from the manifest is the BaseApplication
 * singleton and that it seeds SConfig with its context and configuration. It also checks that its
 * view-model provider hands the same ViewModel to different activities, and that a fresh VTBase
 * request carries a stable device code and an empty token.
 */
package com.renmerio.vttools.base

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.VTBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {
    class SharedVm : ViewModel()

    @Test
    fun startsFromTheManifestAndSetsUpTheAppWideState() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        assertSame(app, BaseApplication.instance)
        assertSame(app.applicationContext, SConfig.context)
        assertSame(app.resources.configuration, SConfig.config)

        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(
            app.getViewModelProvider(first).get(SharedVm::class.java),
            app.getViewModelProvider(second).get(SharedVm::class.java)
        )

        val request = VTBase()
        /**
         * The device code must be four uppercase hex digits, a dash, then 36 lowercase hex-or-dash
         * characters. Building a second VTBase shows that the code stays the same across
         * instances.
         */
        assertTrue(request.device_code, request.device_code.matches(Regex("[0-9A-F]{4}-[0-9a-f-]{36}")))
        assertEquals(request.device_code, VTBase().device_code)
        assertEquals("", request.token)
    }
}
