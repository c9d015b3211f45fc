package backend

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** One backend stand-in for the test run, on loopback; the "vttools.host" setting points the app at it. */
object TestBackend {
    val server: LocalBackend by lazy {
        LocalBackend().start(0).also { System.setProperty("vttools.host", it.url()) }
    }

    /** Runs the main looper until the condition holds, while the requests run on their own threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }
}
