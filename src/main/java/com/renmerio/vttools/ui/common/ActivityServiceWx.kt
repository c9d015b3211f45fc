/*
 * Shows how to add a customer-service contact by loading a QR code image and a contact number from
 * values stored in SpUtil, then embedding the number as a tappable span in an instruction
 * sentence. Tapping the number copies it to the clipboard and launches the app named by its
 * package in copyWechatAndOpen. A long press on the QR code starts a runtime storage permission
 * request. ListenerClickSpan lets a plain View.OnClickListener act as a clickable text span.
 */
package com.renmerio.vttools.ui.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.base.BaseApplication
import com.renmerio.vttools.utils.SpUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_service_wx.*
import shared.tools.app.widget.PermissionRequestBuilder
import app.user.common.util.StatusBarHelper

class ActivityServiceWx : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_service_wx

    override fun initView() {
        StatusBarHelper.setColor(this, resources.getColor(R.color.white), 1)
        StatusBarHelper.setLightMode(this)
        tv_title.text = "添加方式"
        findViewById<View>(R.id.im_back).setOnClickListener { finish() }
        // The QR image source is whatever string is stored under user.wechat_qrcode, handed
        // straight to Glide.
        Glide.with(this).load(SpUtil.getString("user.wechat_qrcode")).into(im_wxQrcode)
        // Returning false reports the long click as not consumed.
        im_wxQrcode.setOnLongClickListener { requestStoragePermission();false }

        val wxNum = "3、打开微信右上方“+” — “添加朋友”，选择最下方的“企业微信联系人”，输入号码"
        val spannableString = SpannableStringBuilder()
        spannableString.append(wxNum)
        val numStr = SpUtil.getString("user.wechat_num")
        // Both spans are set on this separate SpannableString from 0 to the number's length before
        // it is appended. Only the number becomes clickable and coloured, not the sentence around
        // it.
        val span = SpannableString(numStr)
        span.setSpan(
            ListenerClickSpan(View.OnClickListener { copyWechatAndOpen() }),
            0,
            numStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_main)),
            0,
            numStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.append(span)
        spannableString.append("，添加客服微信")
        tv_wxNum.text = spannableString
        // Without LinkMovementMethod the TextView does not pass taps to a ClickableSpan, so the
        // number would not react.
        tv_wxNum.movementMethod = LinkMovementMethod.getInstance()
        tv_wxNum.highlightColor = ContextCompat.getColor(this, R.color.transparent0)
    }

    private fun copyWechatAndOpen() {
        val clipboardManager =
            BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "Label", SpUtil.getString("user.wechat_num")
            )
        )
        showToast("微信号已复制到剪贴版")
        // A MAIN/LAUNCHER intent with NEW_TASK is given the component of the target package's
        // launch intent. This starts that app at its entry activity in its own task.
        val intent = Intent(
            Intent.ACTION_MAIN
        ).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            component = packageManager.getLaunchIntentForPackage("com.tencent.mm")!!.component
        }
        startActivity(intent)
    }

    private fun requestStoragePermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .rationale(PermissionRequestBuilder())
            .onGranted { }
            .onDenied { onPermissionDenied() }
            .start()
    }

    /**
     * Wraps an OnClickListener as a ClickableSpan. updateDrawState keeps the paint's link colour
     * and turns off the underline that ClickableSpan draws by default.
     */
    inner class ListenerClickSpan(val listener: View.OnClickListener) : ClickableSpan(), View.OnClickListener {
        override fun onClick(v: View) {
            listener.onClick(v)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
