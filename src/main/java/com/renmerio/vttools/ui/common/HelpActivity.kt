/*
 * Shows a fixed help list in a vertical RecyclerView. initView builds four Section entries, each a
 * title and body taken from string resources, stores them in sections and hands them to a
 * HelpAdapter. The back image closes the screen.
 */
package com.renmerio.vttools.ui.common

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.Section
import com.renmerio.vttools.ui.adapter.HelpAdapter

class HelpActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.layout_recycleview
    }

    /**
     * Starts empty and is replaced, not appended to, when initView builds the help entries.
     */
    var sections: List<Section> = arrayListOf()

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "帮助中心"
        // A LinearLayoutManager built with only a context lays the rows out vertically, one
        // section per row.
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(this)
        val list = ArrayList<Section>()
        list.add(
            Section(
                getString(R.string.help_title_01),
                getString(R.string.help_context_01)
            )
        )
        list.add(
            Section(
                getString(R.string.help_title_02),
                getString(R.string.help_context_02)
            )
        )
        list.add(
                Section(
                    getString(R.string.help_title_03),
                    getString(R.string.help_context_03)
                )
        )
        list.add(
            Section(
                getString(R.string.help_title_04),
                getString(R.string.help_context_04)
            )
        )
        // sections is assigned before the adapter is created, so the adapter receives the full
        // list of four entries.
        sections = list
        val adapter = HelpAdapter(sections)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        // The adapter already has its data from construction, so this refresh only repeats the
        // first bind.
        adapter.notifyDataSetChanged()
        findViewById<ImageView>(R.id.im_back).setOnClickListener {
            finish()
        }
    }
}
