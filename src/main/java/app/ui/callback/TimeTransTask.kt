/*
 * Hands activity.recorder to c.a and installs a c.b callback whose a(str, type) results are
 * written into the activity's result field and character counter. activity.textBuffer is the
 * shared state. Only results of type "0" are appended to it. Any other type is shown after the
 * buffered text without being stored. Exceptions thrown during this setup are printed and
 * otherwise ignored.
 */
package app.ui.callback

import android.text.TextUtils
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.TimeTransActivity
import com.renmerio.vttools.view.NoMenuEditText
import e.i.a.e.c
import app.media.ThreadHelper

/**
 * desciption : 输入转文字功能实现
 */
class TimeTransTask(val activity: TimeTransActivity) : Runnable {
    override fun run() {
        try {
            c.a(activity.recorder)
            c.b = object : c.b {
                override fun a(str: String, type: String) {
                    // Views may only be touched on the main thread, so each update is posted to
                    // mainHandler instead of running where a is called.
                    ThreadHelper.mainHandler.post(object : Runnable {
                        override fun run() {
                            // Results with an empty str or type are dropped without any UI change.
                            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(type)) {
                                // "0": final result, appended to the buffer; otherwise a partial result shown after it
                                if ("0" == type) {
                                    activity.textBuffer.append(str)
                                    val editText = activity.findViewById<NoMenuEditText>(R.id.et_result)
                                    editText?.setText(activity.textBuffer.toString())

                                    val disView = activity.findViewById<TextView>(R.id.tv_num)
                                    disView?.setText(activity.textBuffer.length.toString() + "字符")
                                } else {
                                    val editText = activity.findViewById<NoMenuEditText>(R.id.et_result)
                                    editText?.setText(activity.textBuffer.toString() + str)

                                    val disView = activity.findViewById<TextView>(R.id.tv_num)
                                    // E.g. a 5-character buffer plus a 3-character partial shows
                                    // "8字符". Both branches rebuild the field from the buffer, so
                                    // the next result replaces this partial text.
                                    disView?.setText((activity.textBuffer.length + str.length).toString() + "字符")
                                }
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
