/*
 * Activity that shows the motion search layout and sets up no views.
 */
package com.renmerio.vttools.ui

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity

class WWMotionAct : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.layout_motion_search
    }

    override fun initView() {
    }
}
