package app.ui.events.files

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.renmerio.vttools.ui.VoiceWordsActivity
import com.renmerio.vttools.ui.fragment.HomeFragment
import com.misatia.scommon.entity.VTFile
import common.data.FileRepository

class HomeItemClickListener(val fragment: HomeFragment) : OnItemClickListener {

    /**
     * position indexes both adapter.data and fragment.files, so the two lists must hold the same
     * files in the same order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val vtFile = adapter.data[position] as VTFile
        vtFile.isResult = false
        fragment.files[position] = vtFile
        val bundle = Bundle()
        bundle.putSerializable("intent_file", vtFile)
        bundle.putInt("intent_position", position)
        fragment.launchActivity(VoiceWordsActivity::class.java, bundle)
        val files = fragment.files
        // The list with isResult reset is passed to FileRepository.saveFiles and set on vtFilesVm. setValue requires
        // the main thread, which click callbacks run on.
        FileRepository.saveFiles(files)
        val vtFilesVm = fragment.vtFilesVm
        vtFilesVm?.files?.setValue(files)
    }
}
