/*
 * Shows a static about screen: it tints the status bar, sets the title and a fixed version label,
 * and sends the back icon and two agreement rows to one click handler. Tapping a row starts
 * H5Activity with a "url" extra made of UserUrls.HOST plus a page path. The back icon closes the
 * screen instead.
 */
package com.misatia.usercommon.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.base.NoViewModel
import com.misatia.usercommon.R
import com.misatia.usercommon.net.UserUrls
import app.user.common.util.StatusBarHelper

class AboutActivity : BaseActivity<NoViewModel>(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        StatusBarHelper.setColor(
            this,
            SConfig.getColor(R.color.white)
        )
        findViewById<TextView>(R.id.tv_title)?.setText("关于我们")
        findViewById<TextView>(R.id.tv_version)?.text = "v0.0.2"

        val viewArray = arrayOf(
            findViewById<ImageView>(R.id.im_back),
            findViewById<LinearLayout>(R.id.ll_user_protocol),
            findViewById<LinearLayout>(R.id.ll_privacy_protocol)
        )
        // The ?. call skips any id that the layout lacks rather than throwing.
        for (view: View? in viewArray) view?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val bundle = Bundle()
        when (view.id) {
            R.id.im_back -> {
                finish()
                // Returns here so that a back tap never reaches the navigation below.
                return
            }
            R.id.ll_user_protocol -> {
                bundle.putString("url", UserUrls.HOST + "h5/user_protocol.html?")
            }
            R.id.ll_privacy_protocol -> {
                bundle.putString("url", UserUrls.HOST + "h5/privacy_agreement.html?")
            }
        }
        // H5Activity reads the "url" key from this bundle to choose the page it loads.
        navigateTo(H5Activity::class.java, bundle)
    }

    override fun initListener() {

    }


}
