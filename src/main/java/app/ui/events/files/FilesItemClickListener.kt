/*
 * Opens the words page for a tapped file when select mode is off. Any search in progress is
 * cleared and the file's isResult flag is reset. The page gets the file's index in fragment.files
 * rather than the adapter position, and the list is then redrawn.
 */
package app.ui.events.files

import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.misatia.scommon.entity.VTFile

/**
 * desciption : 文件列表点击监听的默认行为.
 */
class FilesItemClickListener : OnItemClickListener {
    val fragment: FilesFragment

    constructor(fragment: FilesFragment) {
        this.fragment = fragment
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (fragment.isSelectMode) return
        val vtFile = adapter.data[position] as VTFile
        if (fragment.isSearching) {
            val etSearch = fragment.requireView().findViewById<EditText>(R.id.et_search)
            etSearch.setText("")
        }

        vtFile.isResult = false
        fragment.openWordsPage(vtFile, fragment.files.indexOf(vtFile))
        fragment.updateFiles(fragment.files)
    }
}
