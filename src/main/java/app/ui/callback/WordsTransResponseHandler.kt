/*
 * Ends a text translation request: on error code 200 the translated text fills et_result,
 * otherwise the server message is shown as a toast; tv_trans is enabled again either way.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.WordsTransResp
import com.renmerio.vttools.ui.WordsTransActivity
import com.renmerio.vttools.view.NoMenuEditText
import io.reactivex.functions.Consumer

/**
 * 文件名称：WordsTransResponseHandler
 * 说明：文字翻译响应处理
 */
class WordsTransResponseHandler(private val activity: WordsTransActivity) : Consumer<WordsTransResp> {

    override fun accept(response: WordsTransResp) {
        activity.dismissDialogDelayed()
        // The code is compared as a string, and == is null-safe, so a missing error falls to the
        // message branch.
        if (response.error == "200") {
            activity.showToast("翻译成功")
            val tvResult = activity.findViewById<NoMenuEditText>(R.id.et_result)
            tvResult?.setText(response.data.result)
        } else {
            activity.showToast(response.msg)
        }
        val tvTrans = activity.findViewById<TextView>(R.id.tv_trans)
        tvTrans?.isEnabled = true
    }
}
