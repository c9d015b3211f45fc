package com.renmerio.vttools.ui

import com.renmerio.vttools.utils.ScanUtil
import com.misatia.scommon.entity.VTFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ImportScanListener(private val activity: ImportActivity) : ScanUtil.ScanListener {

    override fun onStart() {
        // The list is cleared so results from an earlier scan do not pile up.
        activity.files.clear()
        activity.fileCount = 0
        activity.showLoadingDialog("文件搜索中...")
    }

    override fun scanComplete(duration: Long) {
        // Adapter changes happen on the main thread. The empty view is set only when the scan
        // found no files.
        activity.mainScope.launch(Dispatchers.Main) {
            activity.fileCount = 0
            activity.dismissDialogDelayed()
            if (activity.files.size < 1) {
                activity.mAdapter.setEmptyView(activity.emptyView)
            }
            activity.mAdapter.notifyDataSetChanged()
        }
    }

    override fun scanningCallBack(file: File) {
        // Called on the scan's IO threads, several at once: each add is done, one at a time,
        // before the scan can complete.
        synchronized(activity.files) {
            val voiceFile = VTFile()
            voiceFile.file = file
            activity.files.add(voiceFile)
            activity.fileCount++
        }
    }

}
