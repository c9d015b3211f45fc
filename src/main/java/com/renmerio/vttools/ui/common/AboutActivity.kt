/*
 * Shows the about screen with a fixed title and version label and routes taps: the back arrow
 * closes the screen, while either protocol row opens H5Activity with a "url" string in its extras
 * bundle.
 */
package com.renmerio.vttools.ui.common

import android.os.Bundle
import android.view.View
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId() = R.layout.activity_about

    override fun initView() {
        tv_title?.text = "关于我们"
        tv_version?.text = "v0.0.1"
        // All three views share this activity as their listener, so onClick tells them apart by
        // view id.
        arrayOf<View>(im_back, ll_user_protocol, ll_privacy_protocol).forEach {
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        val bundle = Bundle()
        when (v.id) {
            R.id.im_back -> {
                finish()
                // Returning here keeps the back tap from falling through to the openActivity call
                // below.
                return
            }
            R.id.ll_user_protocol -> {
                bundle.putString("url", "https://h5.example/h5/user_protocol.html?")
            }
            R.id.ll_privacy_protocol -> {
                bundle.putString("url", "https://h5.example/h5/privacy_agreement.html?")
            }
        }
        openActivity(H5Activity::class.java, bundle)
    }
}
