/*
 * Translates text the user types from a chosen source language to a chosen target language. The
 * two language fields hold the current pair, and the title views, the swap button and the language
 * dialog all change them and then call refreshLanguageTitles so the titles stay in step. Tapping
 * translate turns the pair and the trimmed input into JSON and posts it through ApiService. The
 * result goes to separate response and error handlers, each of which receives this activity.
 */
package com.renmerio.vttools.ui

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.LanguageEntity
import com.renmerio.vttools.entity.WordsTransResp
import com.renmerio.vttools.view.LanguageDialog
import com.google.gson.Gson
import com.lxj.xpopup.core.PopupInfo
import common.util.ConnectionChecker
import app.net.ApiService
import app.ui.callback.WordsTransErrorHandler
import app.ui.callback.WordsTransResponseHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_words_trans.*
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 文字翻译
 */
class WordsTransActivity : BaseActivity(), View.OnClickListener {

    /**
     * The default pair is Chinese to English; each LanguageEntity's country is shown in a title,
     * and its type is sent as the language code.
     */
    var sourceLanguage = LanguageEntity("中文", "cn")
    var targetLanguage = LanguageEntity("英文", "en")

    /**
     * 语言列表
     */
    fun showLanguageDialog(type: Int) {
        val languageDialog = LanguageDialog(this)
        languageDialog.apply {
            popupInfo = PopupInfo()
            show()
            setLanguageListener(object : LanguageDialog.LanguageSelectListener {
                override fun onLanguageSelected(data: LanguageEntity) {
                    // Type 1, which comes from tv_title1, replaces the source; any other value, in
                    // practice 2 from tv_title2, replaces the target.
                    if (type == 1) {
                        sourceLanguage = data
                    } else {
                        targetLanguage = data
                    }
                    refreshLanguageTitles()
                }

            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_words_trans

    override fun initView() {
        et_result?.apply {
            setOnLongClickListener {
                copyResult()
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling still runs after the copy.
                return@setOnLongClickListener false
            }
        }

        arrayOf<View>(im_exchange, im_back, tv_copy, tv_trans, tv_title1, tv_title2)
            .forEach { it.setOnClickListener(this) }
    }

    fun copyResult() {

        val isNetworkAvailable = ConnectionChecker.isConnected(this@WordsTransActivity)
        // When ConnectionChecker reports no connection, copying does nothing at all and shows no
        // toast.
        if (isNetworkAvailable) {

            if (TextUtils.isEmpty(et_result?.text)) {
                showToast("没有可复制内容")
                return
            }

            // 获取剪贴板管理器
            val mClipboardManager =
                this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // If et_result were missing, toString() would yield "null", but
            // TextUtils.isEmpty(null) is true, so the check above has already returned in that
            // case.
            mClipboardManager.text = et_result?.text.toString()
            showToast("已成功复制到剪切板")

        } else return
    }

    fun refreshLanguageTitles() {
        tv_title1?.text = sourceLanguage.country
        tv_title2?.text = targetLanguage.country
    }


    override fun onClick(v: View) {
        when (v.id) {
            // 返回
            R.id.im_back -> finish()

            // 切换语言
            R.id.im_exchange -> {
                // Swapping through temp exchanges both entities, so Chinese→English becomes
                // English→Chinese before the titles are redrawn.
                val temp = sourceLanguage
                sourceLanguage = targetLanguage
                targetLanguage = temp

                refreshLanguageTitles()
            }
            // 复制文本
            R.id.tv_copy -> copyResult()

            // 语言选择
            R.id.tv_title1 -> showLanguageDialog(1)
            R.id.tv_title2 -> showLanguageDialog(2)

            // 翻译
            R.id.tv_trans -> {

                // The trim drops every leading and trailing char at or below space, tabs and
                // newlines included, so "\t hi \n" becomes "hi" and whitespace-only input is
                // rejected below.
                val inputText = et_input?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(inputText)) {
                    showToast("请输入内容")
                    return
                }

                showLoadingDialog("翻译中...")
                // The button is disabled before the request so that extra taps cannot start a
                // second translation.
                tv_trans?.apply { isEnabled = false }

                val wordsTrans = WordsTransResp.WordsTrans().apply {
                    // from and to carry the language type codes, for example "cn" and "en" for the
                    // default pair.
                    from = sourceLanguage.type
                    to = targetLanguage.type
                    text = inputText
                }
                val gsonData = Gson().toJson(wordsTrans)
                val body = RequestBody.create(MediaType.parse("application/json"), gsonData)

                // The call is subscribed on the io scheduler, and results are delivered on the
                // main thread, where the handlers can update views.
                ApiService.getInstance().translate(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDisposable())
                    .subscribe(WordsTransResponseHandler(this),
                        WordsTransErrorHandler(this))
            }
        }
    }

}
