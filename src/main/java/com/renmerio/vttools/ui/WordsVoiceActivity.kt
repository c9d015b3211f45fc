/*
 * Converts typed text into speech. Two dialogs let the user pick a voice and an output format, and
 * each reports back through a listener that receives this activity. Tapping convert writes the
 * trimmed text into voiceParams and posts that object as JSON through ApiService. The result goes
 * to a response handler, which also gets the input text, and to an error handler.
 */
package com.renmerio.vttools.ui

import android.text.TextUtils
import android.view.View
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.VoiceParams
import com.renmerio.vttools.view.WVSuffixDialog
import com.renmerio.vttools.view.WVVoiceDialog
import com.google.gson.Gson
import com.lxj.xpopup.core.PopupInfo
import app.net.ApiService
import app.ui.callback.WordsVoiceErrorHandler
import app.ui.callback.WordsVoiceParamsListener
import app.ui.callback.WordsVoiceResponseHandler
import app.ui.callback.WordsVoiceTypeListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_words_voice.*
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 创建文字语音
 */
class WordsVoiceActivity : BaseActivity(), View.OnClickListener {

    /**
     * The field starts as a fresh VoiceParams, so the null check on convert only triggers if it is
     * later set to null; the same instance is reused and serialized again on every conversion.
     */
    var voiceParams: VoiceParams? = VoiceParams()
    override fun getLayoutId(): Int = R.layout.activity_words_voice

    override fun initView() {
        tv_title?.text = "文字转语音"
        arrayOf<View>(
            im_back,
            tv_setting_voice,
            tv_setting_suffix,
            tv_trans
        ).forEach { it.setOnClickListener(this) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> finish()
            R.id.tv_setting_voice -> {
                // 选择音色
                val voiceDialog = WVVoiceDialog(this)
                voiceDialog.let {
                    it.setVoiceListener(WordsVoiceParamsListener(this))
                    it.popupInfo = PopupInfo()
                    it.show()
                }
            }

            R.id.tv_setting_suffix -> {
                // 选择格式
                val suffixDialog = WVSuffixDialog(this)
                suffixDialog.let {
                    it.setSuffixListener(WordsVoiceTypeListener(this))
                    it.popupInfo = PopupInfo()
                    it.show()
                }
            }

            R.id.tv_trans -> {
                // 转换语音
                val inputText = et_input?.text.toString().trim { it <= ' ' }
                // The input has already been trimmed of chars at or below space, so blank or
                // whitespace-only text stops here with a toast.
                if (TextUtils.isEmpty(inputText)) {
                    showToast("请输入转写内容")
                    return
                }

                if (voiceParams == null) {
                    showToast("请选择输出条件")
                    return
                }

                showLoadingDialog("语音转换中...")
                // The button is disabled before the request so that it cannot start a second
                // conversion.
                tv_trans?.apply { isEnabled = false }

                // content is overwritten on the shared instance right before serialization, so the
                // JSON carries the current text together with every other value that instance
                // already holds.
                voiceParams?.content = inputText

                val gsonData = Gson().toJson(voiceParams)
                val body =
                    RequestBody.create(MediaType.parse("application/json"), gsonData)

                // The call runs on the io scheduler, and results come back on the main thread; the
                // success handler also receives inputText alongside the response.
                ApiService.getInstance().wordsVoice(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDisposable())
                    .subscribe(WordsVoiceResponseHandler(this, inputText), WordsVoiceErrorHandler(this))
            }
        }
    }

}
