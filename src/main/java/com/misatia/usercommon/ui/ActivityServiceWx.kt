/*
 * Shows a contact screen with a QR code image and an instruction line whose number can be tapped.
 * The image source and the number both come from FileRepository under fixed keys. A long press on
 * the image asks for storage write permission through AndPermission. Tapping the number copies it
 * to the clipboard and then tries to open another app by its package name.
 */
package com.misatia.usercommon.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.base.NoViewModel
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import common.data.FileRepository
import app.user.common.util.StatusBarHelper
import shared.tools.app.widget.PermissionRequestBuilder
import user.ui.helper.QrCodeSaver
import user.ui.helper.StoragePermissionHandler

class ActivityServiceWx : BaseActivity<NoViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_service_wx
    }

    override fun initView() {
        StatusBarHelper.setColor(
            this,
            SConfig.getColor(R.color.white)
        )
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "添加方式"

        findViewById<View>(R.id.im_back).setOnClickListener { finish() }
        Glide.with(this).load(FileRepository.get("user.wechat_qrcode"))
            .into(findViewById<ImageView>(R.id.im_wxQrcode))
        // Returning false leaves the long press not marked as consumed after the permission
        // request starts.
        findViewById<ImageView>(R.id.im_wxQrcode)?.setOnLongClickListener {
            requestStoragePermission()
            false
        }

        val builder = SpannableStringBuilder()
        builder.append("3、打开微信右上方“+” — “添加朋友”，选择最下方的“企业微信联系人”，输入号码")

        // Falls back to an empty string when the repository has no value for this key.
        val wechatNum = FileRepository.get("user.wechat_num") ?: ""
        val spannableString = SpannableString(wechatNum)
        val linkSpan: ClickableSpan = ClickableLinkSpan(object : View.OnClickListener {

            override fun onClick(view: View?) {
                copyWechatNumAndOpen()
            }
        })
        // Both spans cover the whole number, from index 0 to its length, so the full number can be
        // tapped and is colored. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
        // spans.
        spannableString.setSpan(
            linkSpan,
            0,
            wechatNum.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_main)),
            0,
            wechatNum.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.append(spannableString)
        builder.append("，添加客服微信")

        findViewById<TextView>(R.id.tv_wxNum).text = builder
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        findViewById<TextView>(R.id.tv_wxNum).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the tapped span from being painted in a pressed color.
        findViewById<TextView>(R.id.tv_wxNum).highlightColor =
            ContextCompat.getColor(this, R.color.transparent0)
    }

    /**
     * On grant QrCodeSaver runs, on denial StoragePermissionHandler runs; PermissionRequestBuilder is shown
     * when a rationale is needed.
     */
    fun requestStoragePermission() {
        AndPermission.with(this).runtime().permission(Permission.WRITE_EXTERNAL_STORAGE)
            .rationale(PermissionRequestBuilder()).onGranted(QrCodeSaver(this))
            .onDenied(StoragePermissionHandler<String>(this)).start()
    }

    fun copyWechatNumAndOpen() {
        // Reaches the clipboard service through the application-wide context held by SConfig.
        val myClipboard = SConfig.context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val myClip = ClipData.newPlainText("Label", FileRepository.get("user.wechat_num"))
        myClipboard.setPrimaryClip(myClip)
        showToast("微信号已复制到剪贴版")

        val pm: PackageManager = packageManager
        // This returns null when the package is not installed; then only the copy is done.
        val launchIntent = pm.getLaunchIntentForPackage("com.tencent.mm") ?: return
        // Builds a fresh launcher intent aimed at the same component as the app's launch intent.
        // NEW_TASK lets that app start in its own task.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = launchIntent.component
        startActivity(intent)
    }

    override fun initListener() {

    }

    /**
     * Span that passes taps to the given listener and draws in the paint's link color with no
     * underline. It also implements View.OnClickListener through the same onClick.
     */
    inner class ClickableLinkSpan(private val listener: View.OnClickListener) : ClickableSpan(), View.OnClickListener {
        override fun onClick(v: View) {
            listener.onClick(v)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
