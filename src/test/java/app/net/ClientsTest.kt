/*
 * Checks the network layer against the local test backend under Robolectric: a full SMS login and
 * user read, an interceptor added to a caller, an upload body written twice, an error code and
 * message reaching a view model's state, and the app API's translation and refused upload. The
 * backend starts on first use of TestBackend.server, which also sets the host property.
 */
package app.net

import android.os.Looper
import backend.TestBackend
import com.google.gson.Gson
import com.misatia.scommon.entity.StateEvent
import com.misatia.scommon.net.BaseCaller
import com.misatia.usercommon.entity.LoginResp
import com.misatia.scommon.entity.UserResp
import com.misatia.usercommon.vm.UserVm
import com.renmerio.vttools.entity.WordsTransResp
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.Okio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import user.api.UserApi
import user.api.UserApiCaller
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClientsTest {
    private val server = TestBackend.server

    /**
     * Request entities go out as JSON, the way the view models send them.
     */
    private fun json(body: Any) = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))

    @Before
    fun hostSetting() {
        // Building the test class reads server, which starts the backend and sets the property, so
        // the property must equal the backend's address before any call.
        assertEquals(server.url(), System.getProperty("vttools.host"))
    }

    @Test
    fun theUserApiLogsInWithTheSentCodeAndReadsTheUser() = runBlocking {
        val api = UserApiCaller.api
        val request = LoginResp.Login().apply { mobile = "13800000001" }
        assertTrue(api.getMobileCode(json(request)).isSuccessful)

        // The backend hands out the code it sent, so the test needs no real SMS.
        request.ver_code = server.codeFor("13800000001")
        val login = api.login(json(request))
        // The API reports success as the string "200" in the error field.
        assertEquals("200", login.error)
        val user = api.getUserInfo(json(UserResp.User().apply { token = login.data.token })).data
        assertEquals("13800000001", user.mobile)
        // A newly signed-in number is not a member.
        assertEquals(0, user.is_vip)
        assertNotNull(user.wechat)
    }

    @Test
    fun anInterceptorAddedToACallerSeesItsRequests() = runBlocking {
        val seen = mutableListOf<String>()
        // An anonymous subclass gives this test its own caller, pointed straight at the backend,
        // so the added interceptor touches no other test.
        val caller = object : BaseCaller<UserApi>(server.url(), UserApi::class.java) {}
        // The interceptor is added before caller.api is first read. It records each path and then
        // passes the request on.
        caller.interceptors.add(Interceptor { seen.add(it.request().url().encodedPath()); it.proceed(it.request()) })
        assertTrue(caller.api.getMobileCode(json(LoginResp.Login().apply { mobile = "13800000009" })).isSuccessful)
        // Exactly one request, to the code endpoint, must have passed through it.
        assertEquals(listOf("/api/get-mobile-code"), seen)
    }

    @Test
    fun anUploadBodyWrittenAgainGoesWholeToTheNewSink() {
        val file = File.createTempFile("upload", ".mp3").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val progress = mutableListOf<Long>()
        val body = ProgressRequestBody(file) { written, _, _ -> progress.add(written) }
        val first = Buffer()
        body.writeTo(Okio.buffer(Okio.sink(first.outputStream())))
        val second = Buffer()
        // The body is written a second time, as a retry would do. The second sink must receive all
        // 3000 bytes and the last progress report must reach 3000 again, so the body cannot carry
        // state over from the first write.
        body.writeTo(Okio.buffer(Okio.sink(second.outputStream())))
        assertEquals(3000L, second.size())
        assertEquals(3000L, progress.last())
    }

    @Test
    fun aRefusedRequestReachesTheViewModelStateWithItsCodeAndMessage() {
        val vm = UserVm()
        val states = mutableListOf<Pair<Int, String?>>()
        vm.state.observeForever { states.add(it.type to it.msg) }
        // An unknown token makes the backend refuse the request with 401.
        vm.getUserData(json(UserResp.User().apply { token = "no such token" }))
        val deadline = System.currentTimeMillis() + 10_000
        // Runs main-looper tasks until the LOADED state arrives or 10 seconds pass, while the
        // request runs on its own thread.
        while (states.lastOrNull()?.first != StateEvent.LOADED && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The error state must sit between LOADING and LOADED and carry the backend's code and
        // message, and no user is published.
        assertEquals(listOf(StateEvent.LOADING to "", 401 to "请先登录", StateEvent.LOADED to ""), states)
        assertEquals(null, vm.user.value)
    }

    @Test
    fun theAppApiTranslatesAndRefusesTranscriptionToANonMember() {
        val words = WordsTransResp.WordsTrans().apply { text = "你好"; to = "en" }
        // The backend echoes the text with the target language in brackets.
        val reply = ApiService.getInstance().translate(json(words)).blockingFirst()
        assertEquals("[en] 你好", reply.data.result)

        val file = MultipartBody.Part.createFormData("file", "a.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), ByteArray(10)))
        // An upload with an unknown token is refused as coming from a non-member, with error "403"
        // and a message that names VIP.
        val refused = ApiService.getInstance().upload(file, MultipartBody.Part.createFormData("token", "none"), null, null).blockingFirst()
        assertEquals("403", refused.error)
        assertTrue(refused.msg.contains("VIP"))
    }
}
