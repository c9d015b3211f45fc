/*
 * Performs the action chosen in a file's more dialog on the bound VTFile. Code 0 opens the words
 * page, and 1 opens AudioDivisionActivity with the path and type 7. Code 2 shares the audio
 * through a chooser, while 4 and 5 show the rename and delete dialogs. Any other code, 3 included,
 * does nothing.
 */
package app.ui.events.files

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.FileProvider
import com.renmerio.vttools.ui.AudioDivisionActivity
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.view.FilesItemMoreDialog
import com.misatia.scommon.entity.VTFile
import common.util.ConnectionChecker

/**
 * desciption : 文件更多操作
 */
class FilesMoreActionListener : FilesItemMoreDialog.FilesItemMoreListener {
    val fragment: FilesFragment
    val vtFile: VTFile
    val position: Int

    constructor(fragment: FilesFragment, vtFile: VTFile, position: Int) {
        this.fragment = fragment
        this.vtFile = vtFile
        this.position = position
    }

    override fun onItemAction(action: Int) {
        if (action == 0) {
            fragment.openWordsPage(vtFile, position)
        } else if (action == 1) {
            val bundle = Bundle()
            bundle.putString("intent_path", vtFile.file.absolutePath)
            bundle.putInt("intent_type", 7)
            fragment.launchActivity(AudioDivisionActivity::class.java, bundle)
        } else if (action == 2) {
            // Sharing stops here whenever ConnectionChecker.canProceed returns false.
            if (!ConnectionChecker.instance.canProceed(fragment.requireActivity())) {
                return
            }
            val shareIntent = Intent()
            if (Build.VERSION.SDK_INT >= 24) {
                val apkUri = FileProvider.getUriForFile(fragment.requireActivity(), "com.shcksm.vttools.fileprovider", vtFile.file)
                shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vtFile.file))
            }
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "audio/*"
            val chooser = Intent.createChooser(shareIntent, "分享音频到")
            fragment.startActivity(chooser)
        } else if (action == 4) {
            fragment.showRenameDialog(position, vtFile)
        } else if (action == 5) {
            fragment.showConfirmDelete(position, vtFile.file)
        }
    }
}
