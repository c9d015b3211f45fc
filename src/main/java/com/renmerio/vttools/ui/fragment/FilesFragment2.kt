/*
 * Declares a fragment on BaseFragment that is also its own click listener and text watcher; it
 * supplies its layout id and view setup through getLayoutId and initViews, and its onDestroyView
 * adds nothing beyond the base call.
 */
package com.renmerio.vttools.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.renmerio.vttools.base.BaseFragment

class FilesFragment2 : BaseFragment(), View.OnClickListener, TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        TODO("Not yet implemented")
    }

    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        TODO("Not yet implemented")
    }

    override fun initViews() {
        TODO("Not yet implemented")
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Only forwards to the base implementation, with no teardown of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
