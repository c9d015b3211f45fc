/*
 * Drives the user screens end to end under Robolectric against the local backend: SMS login, the
 * pay and mine pages, feedback tickets, the loading dialog, saving the QR code, the web page's
 * error handling, and the help and about pages. Each test signs in its own phone number, so users
 * on the backend do not mix between tests. Requests run on their own threads, so waitFor turns the
 * main looper until the screen shows the result.
 */
package com.misatia.usercommon.ui

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.TestBackend.waitFor
import com.misatia.scommon.entity.StateEvent
import com.misatia.usercommon.R
import common.data.FileRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class UserModuleTest {
    private val server = TestBackend.server

    /**
     * Logs in through LoginActivity as a user would, and returns the activity once it is
     * finishing.
     */
    private fun login(mobile: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        activity.findViewById<View>(R.id.tv_code).performClick()
        // The code request counts as done when the backend holds a code and the activity has
        // started its countdown.
        waitFor("code sent") { server.codeFor(mobile) != null && activity.countDownTimer != null }
        // A sent code keeps the screen open so the code can be entered.
        assertFalse(activity.isFinishing)
        // No second code request while the countdown runs.
        assertFalse(activity.findViewById<View>(R.id.tv_code).isEnabled)
        activity.findViewById<EditText>(R.id.et_code).setText(server.codeFor(mobile))
        activity.findViewById<View>(R.id.tv_login).performClick()
        // A successful login closes the activity.
        waitFor("logged in") { activity.isFinishing }
        return activity
    }

    @Test
    fun loginWithTheSmsCodeStoresTheTokenAndSaysSo() {
        val empty = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Tapping for a code with no number entered must not request one; a toast asks for the
        // number instead.
        empty.findViewById<View>(R.id.tv_code).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())

        login("13900000001")
        // Both the token from the login reply and the typed number are stored.
        assertTrue(FileRepository.getString("user.token").isNotEmpty())
        assertEquals("13900000001", FileRepository.get("user.mobile"))
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }
        // The login is announced with the "action_broadcastlogin" broadcast.
        assertTrue("action_broadcastlogin" in sent)
    }

    @Test
    fun buyingEndsUnpaidAndTheMinePageStillShowsANonMember() {
        login("13900000002")
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        // The goods are read from the backend, and the first name being filled in shows they have
        // arrived.
        waitFor("goods shown") { pay.findViewById<TextView>(R.id.name1).text.isNotEmpty() }
        // The pay button shows the price of the goods selected by default, 98.00.
        assertEquals("立即购买（￥98.00）", pay.findViewById<TextView>(R.id.tvPay).text.toString())
        pay.findViewById<View>(R.id.tvPay).performClick()
        // The backend's payment ends as cancelled, and a toast says so.
        waitFor("Alipay answered") { ShadowToast.getTextOfLatestToast() == "支付取消" }
        // After a cancelled payment the button is enabled again, so the user can retry.
        assertTrue(pay.findViewById<View>(R.id.tvPay).isEnabled)
        // Tapping llCode1 and then paying again must open a QR code dialog and leave the button
        // enabled.
        pay.findViewById<View>(R.id.llCode1).performClick()
        pay.findViewById<View>(R.id.tvPay).performClick()
        waitFor("QR code shown") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        assertTrue(pay.findViewById<View>(R.id.tvPay).isEnabled)

        // A bare FragmentActivity hosts MineFragment alone, and commitNow adds it at once.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        // The fragment reads the user info, which stores "0" for a non-member.
        waitFor("user info read") { FileRepository.get("user.is_vip") == "0" }
        // The page must show the unpaid state: the non-member status text, the offer to buy, and
        // the stored uid as the ID.
        assertEquals("会员状态：未开通", mine.requireView().findViewById<TextView>(R.id.tv_login_status).text.toString())
        assertEquals("立即开通", mine.requireView().findViewById<TextView>(R.id.tv_pay).text.toString())
        assertEquals("ID：${FileRepository.get("user.uid")}", mine.requireView().findViewById<TextView>(R.id.tv_login_name).text.toString())
    }

    @Test
    fun aFeedbackTicketAppearsInTheList() {
        login("13900000003")
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The form becoming visible marks that the ticket list has been read.
        waitFor("tickets read") { feedback.findViewById<View>(R.id.ll_feedback).visibility == View.VISIBLE }
        feedback.findViewById<EditText>(R.id.et_content).setText("导出的文档打不开")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        val list = feedback.findViewById<RecyclerView>(R.id.recyclerView)
        // After the submit, the reloaded list shows exactly one ticket.
        waitFor("ticket listed") { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 1 }
        // The text as sent comes back in the ticket's user_content.
        assertEquals("导出的文档打不开", feedback.replies!![0].user_content)

        // An answered ticket offers the button; it opens the form, whose own tap then submits.
        feedback.replies!![0].status = 1
        // showReplies redraws the list with the changed status, as if the ticket had been
        // answered.
        FeedbackActivity.showReplies(feedback, feedback.replies)
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // The first tap only opened the form; nothing has been sent yet.
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.ll_feedback).visibility)
        feedback.findViewById<EditText>(R.id.et_content).setText("还想要批量导出")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // The second submit adds a second ticket to the list.
        waitFor("second ticket listed") { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 2 }
    }

    @Test
    fun twoLoadingStatesInARowLeaveNoDialogAfterLoaded() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Two LOADING states come before LOADED, as overlapping requests produce. The second
        // LOADING must not leave a dialog still showing after LOADED.
        activity.viewModel.state.value = StateEvent(StateEvent.LOADING, "")
        activity.viewModel.state.value = StateEvent(StateEvent.LOADING, "")
        activity.viewModel.state.value = StateEvent(StateEvent.LOADED, "")
        // Observers and dialog work run on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun aQrCodeThatCannotBeWrittenIsNotReportedSaved() {
        // The storage permission is granted so that saving gets as far as writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
        val target = File(Environment.getExternalStorageDirectory(), "wx_tool.png")
        // Any file left from an earlier run is removed so the link can be created.
        target.delete()
        // A place that takes no file: a link into a folder that does not exist.
        Files.createSymbolicLink(target.toPath(), File(target.parentFile, "none/wx_tool.png").toPath())
        try {
            val activity = Robolectric.buildActivity(ActivityServiceWx::class.java).setup().get()
            val code = activity.findViewById<View>(R.id.im_wxQrcode)
            // The image view is measured and laid out at 200 by 200, as on a shown screen, before
            // the long press.
            code.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            code.layout(0, 0, 200, 200)
            code.performLongClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The failed write must be reported as a failure, not as a saved image.
            assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast())
        } finally {
            // The link is removed even when the test fails, so later runs find no broken link.
            target.delete()
        }
    }

    @Test
    fun aFailedImageLeavesTheWebPageShown() {
        // The page is loaded from the backend's h5 folder.
        val activity = Robolectric.buildActivity(H5Activity::class.java, Intent().putExtra("url", server.url() + "h5/help.html")).setup().get()
        // The request is for an image rather than the main frame, so only part of the page has
        // failed.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(server.url() + "h5/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_FILE_NOT_FOUND
            override fun getDescription() = "not found"
        }
        // The activity's own WebViewClient receives the error as the WebView would pass it.
        activity.webViewClient.onReceivedError(activity.findViewById(R.id.webview), request, error)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webview).visibility)
        // An error in a subresource must not replace the page with the error layout.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.layout_error).visibility)
    }

    @Test
    fun helpAndAboutOpen() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // The help page lists four entries.
        assertEquals(4, help.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // This is the version text as the About page shows it.
        assertEquals("v0.0.2", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.ll_privacy_protocol).performClick()
        val started: Intent = shadowOf(about).nextStartedActivity
        assertEquals(H5Activity::class.java.name, started.component!!.className)
        // The privacy link opens H5Activity with the backend's privacy page, and the URL ends with
        // "?" as the screen builds it.
        assertEquals(server.url() + "h5/privacy_agreement.html?", started.getStringExtra("url"))
    }
}
