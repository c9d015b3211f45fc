/*
 * Owns the one local backend for the whole test run, plus helpers built on it. signIn walks the
 * app's real login and user-info flow, and waitFor lets the main looper run while requests finish
 * on other threads.
 */
package backend

import android.os.Looper
import com.google.gson.Gson
import com.misatia.scommon.entity.UserResp
import com.misatia.usercommon.vm.LoginVm
import com.misatia.usercommon.vm.UserVm
import common.data.FileRepository
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** One backend stand-in for the test run, on loopback; the "vttools.host" setting points the app at it. */
object TestBackend {
    val server: LocalBackend by lazy {
        // Port 0 lets the system pick a free port. The property is set once, on first access.
        LocalBackend().start(0).also { System.setProperty("vttools.host", it.url()) }
    }

    /** Signs the phone in through the app's own view models; a member is made one by this test call alone. */
    fun signIn(mobile: String, member: Boolean) {
        val login = LoginVm()
        login.getSMS(mobile)
        // Both the backend's code and the view model's reply must exist before logging in.
        waitFor("code sent") { server.codeFor(mobile) != null && login.smsResult.value != null }
        login.doLogin(mobile, server.codeFor(mobile)!!)
        waitFor("logged in") { login.loginResult.value != null }
        // Membership is granted after login and before the user info is read, so the stored flag
        // reflects it.
        if (member) server.makeVip(mobile)
        UserVm().getUserData(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(UserResp.User())))
        // The user-info request stores the member flag, and seeing "1" or "0" shows it has been
        // written.
        waitFor("user stored") { FileRepository.get("user.is_vip") == if (member) "1" else "0" }
    }

    /** Runs the main looper until the condition holds, while the requests run on their own threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The assertion names what was awaited, so a timeout tells which step stalled.
        assertTrue(what, condition())
    }
}
