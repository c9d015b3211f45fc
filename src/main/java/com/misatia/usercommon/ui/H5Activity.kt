/*
 * Shows a web page in a ScrollWebView, taking its address from the "url" extra and its title from
 * what the page reports. A WebViewClient tracks each main page load. onPageStarted records the
 * address, clears the error flag and starts the progress indicator. onReceivedError sets the flag
 * and shows the error layout when the main frame fails. onPageFinished shows or hides the page
 * according to the flag and completes the indicator. The reload button retries the load, and the
 * back key steps back through the page history before it leaves the screen.
 */
package com.misatia.usercommon.ui

import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coolindicator.sdk.CoolIndicator
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.base.NoViewModel
import com.misatia.usercommon.R
import com.misatia.usercommon.view.ScrollWebView
import app.user.common.util.StatusBarHelper

class H5Activity : BaseActivity<NoViewModel>(), View.OnClickListener {
    var url: String? = null
    /**
     * Address of the last page whose load started; shouldOverrideUrlLoading compares new addresses
     * against it.
     */
    var currentUrl: String? = null
    /**
     * Set only by a main-frame error and reset at each page start, so it describes the latest
     * load.
     */
    private var loadError = false
    override fun getLayoutId(): Int {
        return R.layout.activity_h5
    }

    override fun initView() {
        StatusBarHelper.setColor(
            this,
            SConfig.getColor(R.color.white)
        )
        findViewById<TextView>(R.id.tv_title)?.text = "Loading..."
        findViewById<CoolIndicator>(R.id.indicator)?.setMax(100)

        val bundle = intent.extras
        // The given default applies only when the key is missing; with no extras at all, url stays
        // null.
        url = bundle?.getString("url", "http://www.baidu.com")

        val webSettings = findViewById<ScrollWebView>(R.id.webview)?.getSettings()
        // Turns on JavaScript and lets scripts open windows without a user gesture.
        webSettings?.setJavaScriptEnabled(true)
        webSettings?.setJavaScriptCanOpenWindowsAutomatically(true)

        findViewById<ScrollWebView>(R.id.webview)?.loadUrl(url)
        // webViewClient is a property set at construction, so it already exists when initView
        // runs.
        findViewById<ScrollWebView>(R.id.webview)?.setWebViewClient(webViewClient)
        findViewById<ScrollWebView>(R.id.webview)?.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tv_title)?.text = title
            }
        })

        val viewArray= arrayOf(
            findViewById<ImageView>(R.id.im_back),
            findViewById<Button>(R.id.button_reload)
        )
        for (view in viewArray ) view?.setOnClickListener(this)
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> finish()
            R.id.button_reload -> findViewById<ScrollWebView>(R.id.webview)?.reload()
            else -> {}
        }
    }




    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key while the page has history. For example, after following two
        // links, two back presses step back to the first page, and the third closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && findViewById<ScrollWebView>(R.id.webview)
                .canGoBack()
        ) {
            findViewById<ScrollWebView>(R.id.webview)?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // For a failed main page this runs after onReceivedError, so the flag keeps the page
            // hidden behind the error layout.
            if (loadError) {
                findViewById<ScrollWebView>(R.id.webview)?.visibility=View.INVISIBLE
            } else {
                findViewById<ScrollWebView>(R.id.webview)?.visibility=View.VISIBLE
            }
            findViewById<CoolIndicator>(R.id.indicator)!!.complete()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.w("==", "start.url=$url")
            currentUrl = url
            findViewById<CoolIndicator>(R.id.indicator)?.start()
            findViewById<LinearLayout>(R.id.layout_error)?.visibility=View.INVISIBLE
            loadError = false
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // This overload is called for any failed resource; only the main page's failure
            // hides the page.
            super.onReceivedError(view, request, error)
            if (!request.isForMainFrame) return
            loadError = true
            findViewById<ScrollWebView>(R.id.webview)?.visibility=View.INVISIBLE
            findViewById<LinearLayout>(R.id.layout_error)?.visibility=View.VISIBLE
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The default handling cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error)
        }

        // The current page and token pages are loaded inside this WebView
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // && binds tighter than ||, so this is true for a repeat of the current address or for
            // any address containing either token page name. For example, another page on the same
            // site with neither name falls to the default, which returns false.
            if (currentUrl != null && currentUrl == url || url.contains("token_zl.php") || url.contains(
                    "token_ucenter.php"
                )
            ) {
                Log.d("html", "url===$url")
                view.loadUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
