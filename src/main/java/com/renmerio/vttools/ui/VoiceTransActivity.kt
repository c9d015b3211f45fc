/*
 * Runs a two-way voice translation screen: each of two buttons records speech in one of the two
 * chosen languages, the recognized text goes to a translation service, and each result is added to
 * a saved conversation list. A tap passes a runtime permission check, sets transMode, starts the
 * waveform and opens a new cloud recognizer session. Partial recognizer results are merged by
 * their sn number into the on-screen text, and the last one starts the translation request, whose
 * direction follows transMode. Successful replies are appended to voiceEntities, which the list
 * adapter shares, and written through FileRepository. Tapping a play icon plays that entry's
 * compose source, with at most one MediaPlayer alive at a time.
 */
package com.renmerio.vttools.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.LanguageEntity
import com.renmerio.vttools.entity.WordsTransResp
import com.renmerio.vttools.ui.adapter.VoiceTransAdapter
import com.renmerio.vttools.view.LanguageDialog
import com.google.gson.Gson
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.lxj.xpopup.XPopup
import com.shuyu.waveview.VoiceWaveView
import com.misatia.scommon.entity.VoiceTransEntity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import app.net.ApiService
import shared.tools.app.widget.PermissionRequestBuilder
import shared.tools.app.util.DisplayUtil
import common.data.FileRepository
import common.util.ConnectionChecker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * 语音翻译 实际就是语音识别后把结果 输入到 处理文字翻译的接口
 * 就可以实现 语音翻译
 */
class VoiceTransActivity : BaseActivity(), OnItemChildClickListener,
    View.OnClickListener {
    companion object {
        /**
         * Lives in the companion, so the count is shared by every instance of the screen and is
         * never reset; it only counts result callbacks for the console print in onResult.
         */
        private var resultCount = 0

        /**
         * This releases and clears the player, which lets the next tap start a new clip.
         */
        @JvmStatic
        private fun resetPlayButton(activity: VoiceTransActivity, view: ImageView, resId: Int) {
            // The static resId image replaces the animated GIF that Glide loaded when playback
            // started.
            view.setImageResource(resId)
            view.isEnabled = true
            activity.mediaPlayer?.release()
            activity.mediaPlayer = null
        }
    }

    /**
     * Built in initView over voiceEntities itself, so changes to that list show after a notify
     * call.
     */
    private var adapter: VoiceTransAdapter? = null
    private var mediaPlayer: MediaPlayer? = null
    private var recognizer: SpeechRecognizer? = null
    /**
     * 0 means the left button (speaker uses fromLanguage), 1 the right button (speaker uses
     * toLanguage); set only once permissions are granted, then read by startListening,
     * stopRecording and the translation call.
     */
    private var transMode = 0

    /**
     * Cap on the number of points kept in the waveform list; see the worked value in
     * startRecording.
     */
    private var waveMaxSize = 0
    /**
     * Holds restored and new translations in display order; the whole list is saved after each
     * successful translation.
     */
    private var voiceEntities = ArrayList<VoiceTransEntity>()
    private var fromLanguage: LanguageEntity =
        LanguageEntity("中文", "cn", R.mipmap.icon_lang_cn)
    private var toLanguage: LanguageEntity =
        LanguageEntity("英文", "en", R.mipmap.icon_lang_en)
    private val resultBuffer = StringBuffer()
    /**
     * A LinkedHashMap keeps segments in arrival order, and a repeated sn replaces its text in
     * place without moving it.
     */
    private val resultMap: HashMap<String, String> = LinkedHashMap()
    private val resultFormat = "json"

    private val recognizerListener: RecognizerListener = object : RecognizerListener {
        // The recognizer hands over raw 16-bit little-endian PCM; each full block of 600 samples
        // becomes one waveform point.
        override fun onVolumeChanged(volume: Int, data: ByteArray) {
            if (findViewById<VoiceWaveView>(R.id.voiceWave) != null) {
                // Two bytes make one sample, so 2400 bytes give 1200 shorts.
                val shorts = ShortArray(data.size / 2)
                ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()[shorts]
                val lengthByShort = shorts.size
                // Integer division drops the partial block: 1200 samples give 2 points, 599
                // samples give none.
                val size = lengthByShort / 600
                val waveArray = findViewById<VoiceWaveView>(R.id.voiceWave)?.recList
                if (waveArray != null) {
                    var k: Short = 0
                    var heightMax: Short = 0
                    // heightMax is not reset per block, so a block with no sample above 0 repeats
                    // the previous block's peak.
                    while (k < size) {
                        var heightMin: Short = 1000
                        // highest sample of the current 600-sample block
                        var blockMax: Short = 0
                        // Within a block, heightMax follows each new highest sample, so it ends as
                        // that block's peak.
                        for (j in k * 600 until (k + 1) * 600) {
                            if (shorts[j] > blockMax) {
                                blockMax = shorts[j]
                                heightMax = blockMax
                            } else if (shorts[j] < heightMin) {
                                heightMin = shorts[j]
                            }
                        }
                        // The oldest point is dropped only once the list is already above the cap,
                        // so it can hold waveMaxSize + 1 points.
                        if (waveArray.size > waveMaxSize) waveArray.removeAt(0)
                        waveArray.add(java.lang.Short.valueOf(heightMax))
                        k = (k + 1).toShort()
                    }
                }
            }
        }

        override fun onBeginOfSpeech() {
            showToast("开始说话")
        }

        override fun onError(error: SpeechError) {
            showToast(error.getPlainDescription(true))
        }

        // Ending speech takes the same path as the done buttons: listening stops, and the final
        // result then starts the translation.
        override fun onEndOfSpeech() {
            stopRecording()
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            println(resultCount++)
            if (resultFormat == "json") {
                // Text of this segment alone; the JSON is parsed a second time just below to read
                // its sn.
                val sn = parseIatResult(results.resultString)
                var sn_number: String? = null
                try {
                    // optString gives an empty string when sn is absent, and a parse failure
                    // leaves null, which is stored under the empty key too.
                    sn_number = JSONObject(results.resultString).optString("sn")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                resultMap[sn_number ?: ""] = sn
                // A local buffer rebuilt from the whole map on every callback, so the text view
                // always shows all segments so far in order.
                val resultBuffer = StringBuffer()
                for (key in resultMap.keys) {
                    resultBuffer.append(resultMap[key])
                }
                val tvResult = findViewById<TextView>(R.id.tv_result)
                tvResult?.text = resultBuffer.toString()
            } else if (resultFormat == "plain") {
                resultBuffer.append(results.resultString)
                val tvResult = findViewById<TextView>(R.id.tv_result)
                tvResult?.text = resultBuffer.toString()
            }
            // The last result holds every segment: the session's one translation starts here.
            if (isLast) translateRecognizedText(transMode)
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {
        }
    }
    /**
     * Only reports failure; the recognizer object is still kept and used.
     */
    private val initListener = InitListener { code ->
        if (code != ErrorCode.SUCCESS) {
            showToast("初始化失败，错误码：$code")
        }
    }

    /**
     * mode is the side that was tapped and is copied into transMode only after the permissions are
     * granted.
     */
    private fun startRecording(mode: Int) {
        if (voiceEntities.size >= 1 && !ConnectionChecker.isConnected(this)) {
        } else {
            // Both microphone and storage access are asked for, because the session writes its
            // audio to external storage.
            AndPermission.with(this)
                .runtime()
                .permission(*arrayOf(
                    "android.permission.RECORD_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ))
                .rationale(PermissionRequestBuilder())
                .onGranted(object : Action<List<String>> {
                    override fun onAction(result: List<String>) {
                        transMode = mode
                        // Half the screen width expressed in dp: with a 1080 px screen and dp2px
                        // giving 3 for 1 dp, 540 / 3 = 180 points.
                        waveMaxSize = (DisplayUtil.getScreenWidth() / 2 / DisplayUtil
                            .dp2px(this@VoiceTransActivity, 1.0f))
                        findViewById<VoiceWaveView>(R.id.voiceWave)?.setWaveData(
                            DisplayUtil.getScreenWidth() /
                                    2
                        )
                        findViewById<VoiceWaveView>(R.id.voiceWave)?.startView()
                        // The tapped side shows its done button and disables the other side's
                        // button, so only one session runs at a time; stopRecording reverses this
                        // for the same mode.
                        if (mode == 1) {
                            findViewById<LinearLayout>(R.id.ll_trans_ing)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_right_done)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_left)?.isEnabled = false
                            startListening()
                        } else {
                            findViewById<LinearLayout>(R.id.ll_trans_ing)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_left_done)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_right)?.isEnabled = false
                            startListening()
                        }
                    }
                }).onDenied(object : Action<List<String>> {
                    override fun onAction(result: List<String>) {
                        if (AndPermission
                                .hasAlwaysDeniedPermission(
                                    this@VoiceTransActivity, result
                                )
                        ) {
                            goToAppSettings()
                            showToast("此功能需要申请存储，麦克风权限，请手动打开应用程序权限！")
                        } else {
                            showToast("此功能需要申请存储，麦克风权限")
                        }
                    }
                }).start()
        }
    }

    private fun startListening() {
        // Clears the previous session's text and segments so the new result starts empty.
        resultBuffer.setLength(0)
        findViewById<TextView>(R.id.tv_result).text = null
        resultMap.clear()
        // Clears the old recognizer's parameters before a new recognizer replaces it, so every
        // session starts with only the settings below.
        recognizer?.setParameter("params", null)
        recognizer = SpeechRecognizer.createRecognizer(
            this,
            initListener
        )
        recognizer?.setParameter("cloud_grammar", null)
        recognizer?.setParameter("subject", null)
        recognizer?.setParameter("result_type", "json")
        recognizer?.setParameter("engine_type", "cloud")
        // The right-hand button hears the target language, the left-hand one the source language.
        val spoken = (if (transMode == 1) toLanguage else fromLanguage).type
        // Maps the entity type to the recognizer's language code; any other type is doubled, so
        // "fr" becomes "fr_fr".
        recognizer?.setParameter("language", when (spoken) {
            "cn" -> "zh_cn"
            "en" -> "en_us"
            "ja" -> "ja_jp"
            "ko" -> "ko_kr"
            else -> "${spoken}_$spoken"
        })
        recognizer?.setParameter("accent", "mandarin")
        recognizer?.setParameter("vad_bos", "5000")
        recognizer?.setParameter("vad_eos", "8000")
        recognizer?.setParameter("asr_ptt", "1")
        recognizer?.setParameter("audio_format", "wav")
        // Every session writes its audio to this same fixed path.
        recognizer?.setParameter(
            "asr_audio_path",
            Environment.getExternalStorageDirectory().toString() + "/msc/iat.wav"
        )
        // The listener receives volume, result, end and error callbacks for this session.
        val ret = recognizer?.startListening(recognizerListener)

        if (ret != ErrorCode.SUCCESS) {
            showToast("听写失败,错误码：$ret")
        }
    }

    /**
     * Joins the first candidate word of every segment in a dictation JSON result.
     */
    private fun parseIatResult(json: String): String {
        // Expects a shape like {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]}, which gives "你好";
        // on a parse error the words appended so far are returned, possibly an empty string.
        val ret = StringBuffer()
        try {
            val tokener = JSONTokener(json)
            val words = JSONObject(tokener).getJSONArray("ws")
            for (i in 0 until words.length()) {
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret.toString()
    }

    /**
     * from is the transMode of the session that produced the text on screen; it sets the
     * translation direction and is stored in the new entry.
     */
    private fun translateRecognizedText(from: Int) {
        recognizer?.stopListening()
        stopVoiceWave()
        // Every character <= ' ' is trimmed from both ends. For example, "  hi \n" becomes "hi".
        val text = java.lang.String.valueOf(findViewById<TextView>(R.id.tv_result)?.text).trim { it <= ' ' }
        // Blank or whitespace-only recognition sends no request, and the waveform has already been
        // stopped above.
        if (TextUtils.isEmpty(text)) {
            showToast("请说出需要翻译的内容")
            return
        }
        showLoadingDialog("翻译中...")
        val body = WordsTransResp.WordsTrans()
        // The right button heard the target language, so the pair is reversed: with cn and en
        // selected, mode 1 sends from "en" to "cn" and mode 0 sends from "cn" to "en".
        if (from == 1) {
            body.from = toLanguage.type
            body.to = fromLanguage.type
        } else {
            body.from = fromLanguage.type
            body.to = toLanguage.type
        }
        body.text = text
        val json = Gson().toJson(body)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json"), json)

        // The request runs on the io scheduler; the last observeOn moves the callbacks to the main
        // thread for the UI work, and autoDisposable ties the subscription to this screen's
        // lifecycle.
        ApiService.getInstance().voiceTranslate(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(this.autoDisposable())
            .subscribe({ response ->
                dismissDialogDelayed()
                // The service reports success with the string "200" in error; any other value
                // shows its msg and adds nothing.
                if (response.error == "200") {
                    showToast("翻译成功")
                    val item = VoiceTransEntity(from)
                    item.text = body.text
                    item.translate = response.data.translate
                    item.compose = response.data.compose
                    // The entry keeps compose from the reply, which onItemChildClick later plays.
                    voiceEntities.add(item)
                    adapter?.setNewData(voiceEntities)
                    findViewById<RecyclerView>(R.id.recycle)?.scrollToPosition(
                        voiceEntities.size - 1
                    )
                    adapter?.notifyDataSetChanged()
                    // The whole list is saved each time, so restored entries are written again
                    // along with the new one.
                    FileRepository.saveVoiceTransList(voiceEntities)
                } else {
                    showToast(response.msg)
                }
            }, { throwable ->
                dismissDialogDelayed()
                showToast(throwable.localizedMessage)
            })
    }

    /**
     * Ends listening and restores the buttons for the side in transMode; the recognizer can still
     * deliver its last result, which then starts the translation.
     */
    private fun stopRecording() {
        if (transMode == 1) {
            findViewById<LinearLayout>(R.id.ll_trans_ing)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_right_done)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_left)?.isEnabled = true
            recognizer?.stopListening()
        } else {
            recognizer?.stopListening()
            findViewById<LinearLayout>(R.id.ll_trans_ing)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_left_done)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_right)?.isEnabled = true
        }
        stopVoiceWave()
    }

    private fun stopVoiceWave() {
        findViewById<VoiceWaveView>(R.id.voiceWave)?.stopView()
    }

    override fun initView() {
        // The speech utility is set up before any recognizer is created; startListening later
        // replaces this first recognizer.
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID")
        recognizer = SpeechRecognizer.createRecognizer(this, initListener)
        findViewById<RecyclerView>(R.id.recycle)?.layoutManager = LinearLayoutManager(this)
        adapter = VoiceTransAdapter(voiceEntities)
        findViewById<RecyclerView>(R.id.recycle)?.adapter = adapter
        adapter?.setOnItemChildClickListener(this)
        // Saved entries are added into the list the adapter already holds, so one notify call is
        // enough to show them.
        if (FileRepository.getVoiceTransList() != null) {
            val databaseItems = FileRepository.getVoiceTransList()
            voiceEntities.addAll(databaseItems!!)
            adapter?.notifyDataSetChanged()
        }
        // All eight controls share onClick, which tells them apart by id.
        for (view in arrayOf<View>(
            findViewById<View>(R.id.im_exchange),
            findViewById<View>(R.id.im_back),
            findViewById<View>(R.id.tv_left), findViewById<View>(R.id.tv_left_done),
            findViewById(R.id.tv_right), findViewById(R.id.tv_right_done),
            findViewById(R.id.tv_title1), findViewById(R.id.tv_title2)
        )) {
            view.setOnClickListener(this)
        }
    }

    /**
     * flag 1 picks the source language (first title), any other value the target language (second
     * title).
     */
    private fun showLanguageDialog(flag: Int) {
        val languageDialog =
            LanguageDialog(this)
        XPopup.Builder(this).asCustom(languageDialog).show()
        // The choice is written into the field and every label is refreshed; an ongoing session
        // keeps the language it began with.
        languageDialog.setLanguageListener(object : LanguageDialog.LanguageSelectListener {
            override fun onLanguageSelected(data: LanguageEntity) {
                if (flag == 1) {
                    fromLanguage = data
                } else {
                    toLanguage = data
                }
              updateLanguageLabels()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_trans
    }



    /**
     * Plays the tapped entry's compose source, animating the play icon until playback ends or
     * fails.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val voiceTransEntity = adapter.data[position] as VoiceTransEntity
        var resId = R.mipmap.icon_play_voice_blue
        // Only one clip plays at a time; mediaPlayer is cleared by resetPlayButton, by the catch
        // block below and in onDestroy.
        if (mediaPlayer != null) {
            showToast("正在播放")
            return
        }
        val image = view as ImageView
        // The left and right play icons use different resources; the same id feeds the GIF now and
        // the static image on reset.
        if (view.getId() == R.id.im_voice_playLeft) {
            resId = R.mipmap.icon_play_voice_blue
        } else if (view.getId() == R.id.im_voice_playRight) {
            resId = R.mipmap.icon_play_voice_white
        }
        // The icon is disabled while the GIF plays, so the same item cannot start a second player.
        Glide.with(this)
            .asGif()
            .load(resId)
            .into(image)
        image.setEnabled(false)
        mediaPlayer = MediaPlayer()
        try {
            // prepare runs synchronously, so loading the source happens on the main thread before
            // start.
            mediaPlayer!!.setDataSource(voiceTransEntity.compose)
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
            image.setImageResource(resId)
            image.setEnabled(true)
            mediaPlayer?.release()
            mediaPlayer = null
            showToast("文件损坏")
        }
        // The catch block nulls mediaPlayer, so the listeners are set only when playback actually
        // started.
        if (mediaPlayer != null) {
            mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                resetPlayButton(this@VoiceTransActivity, image, resId)
                showToast("播放结束")
            })
        }
        if (mediaPlayer != null) {
            // Returning false makes MediaPlayer also call the completion listener, which then
            // finds mediaPlayer already null and just resets the icon again.
            mediaPlayer!!.setOnErrorListener(MediaPlayer.OnErrorListener { player, what, extra ->
                resetPlayButton(this@VoiceTransActivity, image, resId)
                showToast("文件错误")
                false
            })
        }
    }

    /**
     * Shows the language flag as the left compound drawable of the button together with its
     * country name.
     */
    private fun setLanguageIcon(entity: LanguageEntity, textView: TextView?) {
        Log.i("VoiceTrans", "setIcon: =====id==" + entity.iconId)
        val end_icon = ContextCompat.getDrawable(
            this,
            entity.iconId
        )
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size or the icon would not appear.
        end_icon?.setBounds(
            0,
            0,
            end_icon.intrinsicWidth,
            end_icon.intrinsicHeight
        )
        textView?.setCompoundDrawables(end_icon, null, null, null)
        textView?.text = entity.country
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session ends with the screen, and no result arrives afterwards.
        recognizer?.cancel()
        stopVoiceWave()
        // Stops and frees any clip still playing so its listeners do not fire after the screen is
        // gone.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.misatia.scommon.R.id.im_back -> finish()
            com.misatia.scommon.R.id.tv_right -> startRecording(1)
            com.shcksm.vttools.R.id.tv_left -> startRecording(0)
            com.shcksm.vttools.R.id.tv_right_done, com.shcksm.vttools.R.id.tv_left_done -> stopRecording()
            // Swaps the pair for future sessions only; entries already in the list keep their text
            // and direction.
            com.shcksm.vttools.R.id.im_exchange -> {
                val temp = fromLanguage
                fromLanguage = toLanguage
                toLanguage = temp
                updateLanguageLabels()
            }
            com.shcksm.vttools.R.id.tv_title1 -> showLanguageDialog(1)
            com.shcksm.vttools.R.id.tv_title2 -> showLanguageDialog(2)
        }
    }
    /**
     * The left button and first title follow fromLanguage and the right button and second title
     * follow toLanguage, which matches the language each side listens for.
     */
    private fun updateLanguageLabels() {
        findViewById<TextView>(R.id.tv_title1)?.text = fromLanguage.country
        setLanguageIcon(fromLanguage, findViewById<TextView>(R.id.tv_left))
        findViewById<TextView>(R.id.tv_title2)?.text = toLanguage.country
        setLanguageIcon(toLanguage, findViewById<TextView>(R.id.tv_right))
    }
}
