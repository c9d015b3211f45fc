// Stand-in for WeDialog's loading dialog (not served): a dialog fragment with a spinner and the text, drawn from the
// we_dialog_loading layout whose ids com/brilavo/wedialog/R.java fixes.
package com.brilavo.wedialog.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brilavo.wedialog.R

class LoadingDialog : DialogFragment() {
    var text: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.we_dialog_loading, container, false)
        view.findViewById<TextView>(R.id.we_tv_loading_msg).apply {
            text = this@LoadingDialog.text
            visibility = if (this@LoadingDialog.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        return view
    }
}
