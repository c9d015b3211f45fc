/*
 * Shows a fixed help screen: a vertical RecyclerView lists four title-and-body sections built from
 * string resources, under a title bar whose back button closes the screen.
 */
package com.misatia.usercommon.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misatia.scommon.SConfig
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.base.NoViewModel
import com.misatia.usercommon.R
import com.misatia.usercommon.entity.Section
import com.renmerio.vttools.ui.adapter.HelpAdapter
import app.user.common.util.StatusBarHelper

class HelpActivity : BaseActivity<NoViewModel>(){

    var sections: List<Section> = ArrayList()

    override fun getLayoutId() = R.layout.layout_recycleview

    override fun initListener() {

    }

    /**
     * The content never changes, so the whole screen is built once here; the title and list
     * lookups use ?. and are skipped if the layout lacks those views.
     */
    override fun initView() {
        StatusBarHelper.setColor(this, SConfig.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_title)?.text = "帮助中心"
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(this)

        // Each Section pairs a title resource with the body resource of the same number, 01 to 04;
        // adding a topic means adding both strings and one line here.
        val sections = arrayListOf(
            Section(getString(R.string.help_title_01), getString(R.string.help_context_01)),
            Section(getString(R.string.help_title_02), getString(R.string.help_context_02)),
            Section(getString(R.string.help_title_03), getString(R.string.help_context_03)),
            Section(getString(R.string.help_title_04), getString(R.string.help_context_04))
        )

        this.sections = sections

        val adapter = HelpAdapter(sections)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        adapter.notifyDataSetChanged()

        findViewById<ImageView>(R.id.im_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

}
