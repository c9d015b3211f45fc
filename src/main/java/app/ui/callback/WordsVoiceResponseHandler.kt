/*
 * Ends a text-to-speech request: on success the audio URL and source text go to
 * WordsVoiceSaveActivity, which replaces this screen; otherwise the server message is shown.
 */
package app.ui.callback

import android.os.Bundle
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.Words2voiceResp
import com.renmerio.vttools.ui.WordsVoiceActivity
import com.renmerio.vttools.ui.WordsVoiceSaveActivity
import io.reactivex.functions.Consumer

/**
 * 说明：文字转语音
 * <p>
 * 源文件功能说明：[响应回调]
 */
class WordsVoiceResponseHandler(private val activity: WordsVoiceActivity, private val text: String) : Consumer<Words2voiceResp> {
    override fun accept(response: Words2voiceResp) {
        activity.dismissDialogDelayed()
        if ("200" == response.error) {
            activity.showToast("语音转换成功")
            // A success without audio_url only shows the toast and leaves this screen open.
            if (response.data.audio_url != null) {
                try {
                    val bundle = Bundle()
                    // The keys url and content carry the download address and the text that was
                    // converted.
                    bundle.putString("url", response.data.audio_url)
                    bundle.putString("content", text)
                    // Any exception from launching or finishing is swallowed, and tv_trans is
                    // still enabled again below.
                    activity.launchActivity(
                        WordsVoiceSaveActivity::class.java,
                        bundle
                    )
                    activity.finish()
                } catch (ignore: Exception) {
                }
            }
        } else {
            activity.showToast(response.msg)
        }

        val tvTrans = activity.findViewById<TextView>(R.id.tv_trans)
        tvTrans?.isEnabled = true
    }
}
