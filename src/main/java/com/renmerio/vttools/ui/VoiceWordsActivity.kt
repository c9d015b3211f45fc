/*
 * Plays one audio file, turns it into text by uploading it, and lets the user edit, translate,
 * copy, share or clip that text. initView reads either a path or a VTFile from the intent, loads
 * the player and registers a login receiver. Each playback time tick recomputes bigSize and may
 * show the size dialog, which sends large files to AudioDivisionActivity. updateVipStatus picks
 * the result panel or the VIP panel from file.resultStr. saveAndFinish asks before writing edited
 * text back into the stored file list at position, and the upload and translate responses go to
 * callback objects that receive this activity.
 */
package com.renmerio.vttools.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.WordsTransResp
import com.renmerio.vttools.view.AudioPlayView
import com.renmerio.vttools.view.BigSizeDialog
import com.renmerio.vttools.view.NoMenuEditText
import com.renmerio.vttools.view.SaveDialog
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile

import app.net.ApiService
import app.net.ProgressRequestBody
import app.ui.callback.TransErrorCallback
import app.ui.callback.TransSuccessCallback
import app.ui.callback.UploadErrorCallback
import app.ui.callback.UploadProgressCallback
import app.ui.callback.UploadSuccessCallback

import common.util.ConnectionChecker
import common.data.FileRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class VoiceWordsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Path of the audio to play and upload; when a VTFile is passed, its path replaces the
     * intent_path value.
     */
    var filePath:String? = null
    var file : VTFile? = null
    /**
     * Index of file in the list saved by FileRepository; -1 makes saveResult insert at the front,
     * and a missing extra gives 0.
     */
    var position: Int = 0
    /**
     * Set in onPlayTimeChanged and onClick and read by ensureSizeAllowed; onClick can only raise
     * it, while the next time tick may set it back to false.
     */
    var bigSize = false
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls stay paired.
     */
    private var receiver: BroadcastReceiver? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_words
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "音频转文字"
        filePath = intent.getStringExtra("intent_path")
        // A missing extra gives null, so the activity then works from intent_path alone.
        file = intent.getSerializableExtra("intent_file") as VTFile?
        position = intent.getIntExtra("intent_position",0)
        if (null != file) {
            filePath = file?.file?.path
        }
        findViewById<AudioPlayView>(R.id.audioPlayView)?.let {
            it.loadAudio(this, filePath)
            it.setTimeListener(object : AudioPlayView.TimeListener {
                override fun onTimeChanged(totalMs: Long, currentMs: Long) {
                    onPlayTimeChanged(totalMs)
                }
            })
        }
        // Runs once before the receiver exists, so the panel is correct on first display.
        updateVipStatus()
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateVipStatus()
            }
        }
        // Every "action_broadcastlogin" broadcast re-runs updateVipStatus, so the button text and
        // colours follow the current VIP state.
        registerReceiver(receiver, IntentFilter("action_broadcastlogin"))
        // The !! calls make initView throw unless the layout contains all six views.
        listOf<View>(
            findViewById<ImageView>(R.id.im_back)!!,
            findViewById<TextView>(R.id.tv_trans_status)!!,
            findViewById<TextView>(R.id.tv_trans)!!,
            findViewById<TextView>(R.id.tv_clip)!!,
            findViewById<TextView>(R.id.tv_copy)!!,
            findViewById<TextView>(R.id.tv_share)!!
        ).forEach { 
            it.setOnClickListener(this)
        }
    }

    private fun onPlayTimeChanged(totalMs: Long) {
        // Large means over 200 MiB (209715200 = 200 * 1024 * 1024 bytes) or a length over two
        // hours (7200000 ms). This is re-evaluated on every time tick, and ensureSizeAllowed runs
        // on each tick.
        bigSize = File(filePath).length() > 209715200 || totalMs > 7200000
        ensureSizeAllowed()
    }

    /**
     * Stores text as file.resultStr, rewrites the saved list and then broadcasts
     * "action_files_change". With position -1 the item goes in at index 0. With position 3 the
     * element at index 3 is replaced. Nothing happens when file is null.
     */
    fun saveResult(text: String) {
        file?.let { item ->
            item.resultStr = text
            if (-1 == position) {
                val files = FileRepository.loadFiles() ?: ArrayList()
                files.add(0, item)
                FileRepository.saveFiles(files)
                SConfig.sendAction("action_files_change")
            } else {
                val files = FileRepository.loadFiles() ?: ArrayList()
                // removeAt throws when position is not a valid index of the loaded list; removing
                // and then adding at the same index swaps the entry in place.
                files.removeAt(position)
                files.add(position, item)
                FileRepository.saveFiles(files)
                SConfig.sendAction("action_files_change")
            }
        }
    }

    /**
     * With a non-empty resultStr, hides the VIP panel and fills et_result. Otherwise shows the VIP
     * panel, with text and button style chosen by ConnectionChecker.isVip().
     */
    fun updateVipStatus() {
        var hasResult = false
        var result: String? = ""
        file?.let {
            result = it.resultStr
            hasResult = !TextUtils.isEmpty(result)
        }
        // Returns early when the layout has no VIP panel, leaving every view unchanged.
        if (findViewById<LinearLayout?>(R.id.ll_vip_status) == null) {
            return
        }
        if (hasResult) {
            findViewById<LinearLayout?>(R.id.ll_vip_status)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_result)?.visibility = View.VISIBLE
            findViewById<EditText?>(R.id.et_result)?.let {
                it.setText(result)
            }
        } else {
            findViewById<LinearLayout?>(R.id.ll_vip_status)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.ll_result)?.visibility = View.GONE
            if (ConnectionChecker.isVip()) {
                findViewById<TextView?>(R.id.tv_vip_status)?.text = "轻松一键，语音转文字~"
                findViewById<TextView?>(R.id.tv_trans_status)?.text = "转文字"
                findViewById<TextView?>(R.id.tv_trans_status)?.setTextColor(resources.getColor(R.color.white))
                findViewById<TextView?>(R.id.tv_trans_status)?.setBackgroundResource(R.drawable.selector_circle_blue)
            } else {
                findViewById<TextView?>(R.id.tv_vip_status)?.text = "开通VIP，尊享一键转文字等更多功能~"
                findViewById<TextView?>(R.id.tv_trans_status)?.text = "VIP转文字"
                findViewById<TextView?>(R.id.tv_trans_status)?.setTextColor(resources.getColor(R.color.color_text_yellow))
                findViewById<TextView?>(R.id.tv_trans_status)?.setBackgroundResource(R.drawable.gradient_yellow_btn)
            }
        }
    }

    override fun onBackPressed() {
        saveAndFinish()
    }

    /**
     * Shows SaveDialog only when file is set and the trimmed text is non-empty and differs from
     * resultStr; otherwise finishes at once. Example: resultStr "abc" and field " abc " trim to
     * equal strings, so no dialog appears.
     */
    fun saveAndFinish() {
        val text = findViewById<NoMenuEditText>(R.id.et_result)!!.text.toString().trim()
        file?.run {
            if (!TextUtils.isEmpty(text) && resultStr != text) {
                XPopup.Builder(this@VoiceWordsActivity).asCustom(
                    SaveDialog(this@VoiceWordsActivity, 1).also {
                        it.listener = object : SaveDialog.SaveConfirmListener {
                            override fun onSaveConfirmed(name: String?) {
                                // Reads the field again at confirmation time; the name argument is
                                // not used.
                                saveResult(findViewById<NoMenuEditText>(R.id.et_result)!!.text.toString().trim())
                                finish()
                            }

                        }
                    }
                ).show()
                // Keeps the activity open until the user confirms in the dialog.
                return
            }
        }
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.im_back -> {
                saveAndFinish()
            }
            R.id.tv_trans_status -> {
                if (!ConnectionChecker.isConnected(this))
                    return
                // A large file shows the size dialog instead of being uploaded, also before
                // playback has reported the length.
                bigSize = bigSize || File(filePath).length() > 209715200
                // The size check runs before the token check, so a large file shows the dialog
                // even when no one is logged in.
                if (!ensureSizeAllowed()) {
                    return
                }
                if (TextUtils.isEmpty(FileRepository.get("user.token"))) {
                    showToast("请先登录")
                    return
                }
                showLoadingDialog("转换中...")
                val file = File(filePath)
                // ProgressRequestBody streams the file and reports progress to
                // UploadProgressCallback.
                val requestFile =
                    ProgressRequestBody(file, UploadProgressCallback(this))
                var body: MultipartBody.Part? = null
                // The file name is URL-encoded as UTF-8. If encoding throws, body stays null and
                // is passed to upload unchanged.
                try {
                    body = MultipartBody.Part.createFormData(
                        "file",
                        URLEncoder.encode(file.name, "UTF-8"),
                        requestFile
                    )
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // Sends the file part plus token, language "cn" and format "docx". The response is
                // delivered on the main thread to UploadSuccessCallback or UploadErrorCallback.
                ApiService.getInstance().upload(
                    body,
                    buildFormPart("token", FileRepository.get("user.token")),
                    buildFormPart("language", "cn"),
                    buildFormPart("format", "docx")
                ).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDisposable())
                    .subscribe(UploadSuccessCallback(this), UploadErrorCallback(this))
            }
            R.id.tv_trans -> {
                if (!ConnectionChecker.isConnected(this))
                    return
                val text = findViewById<NoMenuEditText?>(
                    R.id.et_result
                )?.text.toString()
                // The predicate trims spaces and all control characters, so text made only of
                // whitespace counts as empty.
                val trimmed = text.trim { it <= ' ' }
                if (TextUtils.isEmpty(trimmed)) {
                    showToast("翻译内容不能为空")
                } else {
                    showLoadingDialog("翻译中...")
                    // Disables the translate button while a request is running, so a second tap
                    // cannot start another request.
                    findViewById<TextView?>(R.id.tv_trans)?.isEnabled = false
                    // Gson serializes the request as from "cn", to "en" and the trimmed text, and
                    // it is sent as an application/json body.
                    val transInfo = WordsTransResp.WordsTrans()
                    transInfo.from = "cn"
                    transInfo.to = "en"
                    transInfo.text = trimmed
                    val json = Gson().toJson(transInfo)
                    val body = RequestBody.create(MediaType.parse("application/json"), json)
                    val request = ApiService.getInstance().translate(body)
                    request.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(autoDisposable())
                        .subscribe(TransSuccessCallback(this), TransErrorCallback(this))
                }
            }
            // Opens AudioDivisionActivity with type 7; the large-file path in ensureSizeAllowed
            // uses type 8 instead.
            R.id.tv_clip->{
                val bundle = Bundle()
                bundle.putString("intent_path", filePath)
                bundle.putInt("intent_type",7)
                launchActivity(AudioDivisionActivity::class.java, bundle)
            }
            // Acts only when ConnectionChecker.isConnected is true, and copies the text untrimmed.
            R.id.tv_copy -> {
                if (ConnectionChecker.isConnected(this)) {
                    if (!TextUtils.isEmpty(findViewById<NoMenuEditText?>(R.id.et_result)?.text.toString())) {
                        val clipboardManager =
                            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.text =
                            findViewById<NoMenuEditText?>(R.id.et_result)?.text.toString()
                        showToast("已成功复制到剪切板")
                    } else {
                        showToast("没有可复制的内容")
                    }
                }
            }
            // Shares the trimmed text through a system chooser after the same connection check.
            R.id.tv_share -> {
                if (ConnectionChecker.isConnected(this)) {
                    val content = findViewById<NoMenuEditText?>(R.id.et_result)?.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(content)) {
                        showToast("没有可分享的文字")
                        return
                    }
                    val textIntent = Intent()
                    textIntent.action = Intent.ACTION_SEND
                    textIntent.type = "text/plain"
                    textIntent.putExtra(Intent.EXTRA_TEXT, content)
                    startActivity(
                        Intent.createChooser(
                            textIntent,
                            "文字分享到"
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns true when bigSize is false. Otherwise it shows BigSizeDialog and returns false.
     * Choice "1" opens AudioDivisionActivity with type 8 and the bigSize flag, and any other
     * choice finishes this activity.
     */
    fun ensureSizeAllowed(): Boolean {
        return if (bigSize) {
            XPopup.Builder(this).asCustom(
                BigSizeDialog(this).also {
                    it.listener = object : BigSizeDialog.BigSizeListener {
                        override fun onBigSizeChoice(type: String?) {
                            if ("1" == type) {
                                val bundle = Bundle()
                                bundle.putString("intent_path", filePath)
                                bundle.putBoolean("intent_big_size", bigSize)
                                bundle.putInt("intent_type",8)
                                launchActivity(AudioDivisionActivity::class.java, bundle)
                            } else {
                                finish()
                            }
                        }
                    }
                }
            ).show()
            false
        } else {
            true
        }
    }

    /**
     * Returns null for a null or empty value, so a missing token gives a null part.
     */
    fun buildFormPart(key:String,value:String?):MultipartBody.Part?{
        return if(TextUtils.isEmpty(value)) null else MultipartBody.Part.createFormData(key, value)
    }

    /**
     * Unregisters the receiver and releases the player that initView set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        receiver?.let { unregisterReceiver(it) }
        findViewById<AudioPlayView>(R.id.audioPlayView)?.player?.release()
    }
}
