/*
 * Shows a web page inside a ScrollWebView, with a title bar, progress indicator, reload button and
 * error panel. initView reads the target address from the intent extras, enables JavaScript,
 * starts loading, and installs the page client plus a chrome client that copies each received page
 * title into the title bar. The shared webViewClient drives the indicator and the error state:
 * onPageStarted records currentUrl and clears hasError, onReceivedError sets it and shows the
 * error layout, and onPageFinished picks the web view's visibility from hasError. The back key
 * steps back through the web view's history before it leaves the screen.
 */
package com.renmerio.vttools.ui.common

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
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.misatia.usercommon.view.ScrollWebView
import com.coolindicator.sdk.CoolIndicator

class H5Activity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "Loading..."
        findViewById<CoolIndicator>(R.id.indicator)?.setMax(100)
        // The second argument is the fallback used when the extras have no "url" entry; if the
        // intent carries no extras at all, url stays null.
        url = intent.extras?.getString("url","http://www.baidu.com")
        val settings: WebSettings? = findViewById<ScrollWebView>(R.id.webview)?.settings
        settings?.javaScriptEnabled = true
        settings?.javaScriptCanOpenWindowsAutomatically = true
        findViewById<ScrollWebView>(R.id.webview)?.loadUrl(url)
        findViewById<ScrollWebView>(R.id.webview)?.webViewClient = webViewClient
        findViewById<ScrollWebView>(R.id.webview)?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tv_title)?.setText(title)
            }
        }
        // The back image and the reload button both route to onClick on this activity, which
        // branches on the view id.
        val array = arrayOf(
            findViewById<ImageView>(R.id.im_back),
            findViewById<Button>(R.id.button_reload)
        )
        for (i in array.indices) {
            array[i].setOnClickListener(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_h5
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> {
                finish()
            }
            R.id.button_reload->{
                findViewById<ScrollWebView>(R.id.webview)?.reload()
            }
        }
    }

    var url: String? = null
    var webViewClient = object : WebViewClient() {
        // handler.cancel() refuses to proceed, so any resource with a certificate error is not
        // loaded.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

        // Returning true means this method handled the navigation itself, here by calling loadUrl
        // on the same view. Falling through to super, whose default returns false, lets WebView
        // load the address as usual. For example, a link equal to currentUrl or beginning with
        // "token_zl.php" takes the first branch and is logged.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (currentUrl != null && currentUrl == url ||
                url.startsWith("token_zl.php") || url.startsWith("token_ucenter.php")
            ) {
                Log.d("html", "url===$url")
                view.loadUrl(url)
                return true
            } else {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            Log.w("==", "start.url=" + url)
            // currentUrl is what shouldOverrideUrlLoading compares against, so a later request for
            // the same address is loaded in place.
            currentUrl = url
            // start the loading indicator
            findViewById<CoolIndicator>(R.id.indicator)?.start()
            findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.INVISIBLE

            // This is reset on each start so an error from the previous page does not hide this
            // one; onReceivedError may set it again before onPageFinished reads it.
            hasError = false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // onPageFinished still fires after a failed load, so hasError decides whether the web
            // view stays hidden behind the error layout.
            if (hasError){
                findViewById<ScrollWebView>(R.id.webview)?.visibility = View.INVISIBLE
            }else{
                findViewById<ScrollWebView>(R.id.webview)?.visibility = View.VISIBLE
            }
            // finish the loading indicator
            findViewById<CoolIndicator>(R.id.indicator)!!.complete()
        }

        // The request may be for the main page or for a subresource; either way the whole web view
        // is swapped for the error layout until the next onPageStarted hides that layout again.
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            hasError = true
            findViewById<ScrollWebView>(R.id.webview)?.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.VISIBLE
        }

        // HTTP error status codes only reach the default handling here and do not set hasError, so
        // such a page stays visible.
        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }
    var hasError = false
    var currentUrl: String? = null

    /**
     * While the web view has history, the back key goes to the previous page and the event is
     * consumed; otherwise the key goes to the default activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<ScrollWebView>(R.id.webview)!!.canGoBack()) {
            findViewById<ScrollWebView>(R.id.webview)?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
