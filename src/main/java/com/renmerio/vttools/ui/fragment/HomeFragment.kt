/*
 * Builds the home screen: a list of saved VTFile entries from FileRepository, shortcut buttons
 * that open other screens, and a receiver that reloads the list when files change. On first load
 * with no saved list, it seeds and saves a single demo entry so later loads find it. The receiver
 * pushes into vtFilesVm.files, and the observer then rereads the repository, sorts with
 * ModifiedTimeComparator and refreshes the adapter. The receiver is registered in initView and
 * removed in onDestroyView, and page tracking is paired across onResume and onPause.
 */
package com.renmerio.vttools.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseFragment
import com.renmerio.vttools.ui.ImportActivity
import com.renmerio.vttools.ui.TimeTransActivity
import com.renmerio.vttools.ui.VoiceTransActivity
import com.renmerio.vttools.ui.WordsVoiceActivity
import com.renmerio.vttools.ui.adapter.HomeFilesAdapter
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import com.misatia.usercommon.ui.PayActivity
import com.umeng.analytics.MobclickAgent
import app.ui.events.files.HomeItemClickListener
import app.ui.events.files.ModifiedTimeComparator
import common.data.FileRepository
import java.io.File
import java.util.Collections

/**
 * 首页
 */
class HomeFragment :
        BaseFragment(), View.OnClickListener {
    private lateinit var mAdapter: HomeFilesAdapter
    private var emptyView: View? = null
    /**
     * The adapter is built on this same list, so clearing and refilling it changes the rows once
     * the adapter is notified.
     */
    val files = ArrayList<VTFile>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    private var receiver: BroadcastReceiver? = null
    override fun initView() {
        mAdapter =
                HomeFilesAdapter(files)
        val recyclerView: RecyclerView? = requireView().findViewById(R.id.recycle)
        if (recyclerView != null) {
            val linearLayoutManager = LinearLayoutManager(activity)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = mAdapter
            recyclerView.isNestedScrollingEnabled = false
        }
        // Passing the RecyclerView as parent with attachToRoot false gives the empty view proper
        // layout params without attaching it here; setEmptyView places it.
        emptyView = layoutInflater.inflate(
                R.layout.layout_empty,
                requireView().findViewById(R.id.recycle), false
        )
        mAdapter.setEmptyView(emptyView!!)
        mAdapter.setOnItemClickListener(HomeItemClickListener(this))

        val tempFiles: ArrayList<VTFile> = ArrayList<VTFile>()
        // A null result means nothing was ever saved and triggers the demo seed. An empty but
        // non-null list skips the seed and leaves the home list empty.
        if (FileRepository.loadFiles() != null) {
            FileRepository.loadFiles()?.let { tempFiles.addAll(it) }
        } else {
            val vtFile = VTFile()
            vtFile.setFile(File("${activity?.filesDir?.path}/示例音频.mp3"))
            vtFile.resultStr = getString(R.string.demo_text)
            tempFiles.add(vtFile)
            // loadFiles returned null just above, so this normally yields a fresh list holding
            // only the demo entry. Saving it makes the next launch take the first branch.
            val files =
                    FileRepository.loadFiles() ?: ArrayList<VTFile>()
            files.add(
                    0,
                    vtFile
            )
            FileRepository.saveFiles(files)
        }
        files.addAll(tempFiles)
        // Sorting is skipped for zero or one entry, where the order cannot change.
        if (files.size > 1) Collections.sort(files, ModifiedTimeComparator())
        mAdapter.notifyDataSetChanged()

        //首页
        for (view in arrayOf<View>(
                requireView().findViewById(R.id.im_banner),
                requireView().findViewById(R.id.tv_home_more),
                requireView().findViewById(R.id.ll_home_01),
                requireView().findViewById(R.id.ll_home_02),
                requireView().findViewById(R.id.ll_home_03),
                requireView().findViewById(R.id.ll_home_04)
        )) {
            view.setOnClickListener(this)
        }

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Matching uses contains, and the registered actions below end with these names,
                // so "action_broadcastaction_files_change" takes the second branch.
                if (intent.action!!.contains("action_home_file")) {

                } else if (intent.action!!.contains("action_files_change")) {
                    // Setting the value fires the observer below, which ignores that value and
                    // rereads the repository itself; if vtFilesVm is null, no reload happens.
                    vtFilesVm?.files?.setValue(FileRepository.loadFiles())
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_broadcastaction_home_file")
        intentFilter.addAction("action_broadcastaction_files_change")
        activity?.registerReceiver(receiver, intentFilter)
        vtFilesVm?.files?.observe(viewLifecycleOwner, { _: MutableList<VTFile>? ->
            files.clear()
            FileRepository.loadFiles()?.let { files.addAll(it) }
            if (files.size > 1) Collections.sort(files, ModifiedTimeComparator())
            mAdapter.setDiffNewData(files)
            mAdapter.notifyDataSetChanged()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.im_banner -> {
                // Users whose saved user.level is "2" get the "mine" action instead of the payment
                // screen; the banner event is logged in both cases.
                if ("2" == FileRepository.get("user.level")) {
                    SConfig.sendAction("mine")
                } else {
                    launchActivity(
                            PayActivity::class.java, null
                    )
                }
                MobclickAgent.onEvent(context, "home_top_banner")
            }
            R.id.tv_home_more -> SConfig.sendAction("action_main_files")
            R.id.ll_home_01 -> launchActivity(
                    TimeTransActivity::class.java, null
            )
            R.id.ll_home_02 -> launchActivity(
                    ImportActivity::class.java, null
            )
            R.id.ll_home_03 -> launchActivity(
                    WordsVoiceActivity::class.java, null
            )
            R.id.ll_home_04 -> launchActivity(
                    VoiceTransActivity::class.java, null
            )

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver registered with this view goes with it.
        receiver?.let { activity?.unregisterReceiver(it) }
    }

    override fun onPause() {
        super.onPause()
        // The page name must match the one passed to onPageStart in onResume so that the tracking
        // pair closes.
        MobclickAgent.onPageEnd("Home_Fragment")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Home_Fragment")
    }
}
