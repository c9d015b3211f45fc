/*
 * Gathers small app-wide checks in one object: whether a network is up, whether the stored user
 * fields make the user a member, a prompt that sends non-members to PayActivity, and a copy of a
 * file to a path without spaces. Membership is read from FileRepository on every call, so it
 * follows whatever the last user request stored.
 */
package common.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.misatia.scommon.SConfig
import com.misatia.usercommon.ui.PayActivity
import common.data.FileRepository
import java.io.File

/**
 * The network check, the membership checks and the safe-path copy.
 * Membership is what the backend stored: "user.is_vip" is "1", or "user.level" is 1 (with expiry), 2 (lifetime)
 * or 3 (expiring).
 */
object ConnectionChecker {
    /**
     * instance and vip both point at the object itself, so Java code can write
     * ConnectionChecker.instance.isVip() or ConnectionChecker.vip.isVip().
     */
    @JvmField
    val instance = this

    @JvmField
    val vip = this

    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A null context, a missing ConnectivityManager or no active network all give false.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isVip(): Boolean =
        FileRepository.get("user.is_vip") == "1" || FileRepository.get("user.level") in listOf("1", "2", "3")

    @JvmStatic
    fun isVip(context: Context?) = isVip()

    /** True for a member; otherwise it prompts toward the membership page and returns false. */
    @JvmStatic
    fun showVipDialogIfNeeded(context: Context): Boolean {
        if (isVip()) return true
        // The dialog only opens the page. The caller gets false right away and must check again
        // after the user pays.
        AlertDialog.Builder(context)
            .setTitle("开通会员")
            .setMessage("此功能需要开通会员")
            .setPositiveButton("去开通") { _, _ ->
                context.startActivity(Intent(context, PayActivity::class.java))
            }
            .setNegativeButton("取消", null)
            .show()
        return false
    }

    @JvmStatic
    fun canProceed(context: Context) = showVipDialogIfNeeded(context)

    /** A path with a space is copied to one without, for the ffmpeg commands; other paths come back as they are. */
    @JvmStatic
    fun copyToSafePath(path: String): String {
        if (!path.contains(" ")) return path
        val source = File(path)
        // Only the file name's spaces are replaced, and the copy goes to the cache folder, so
        // "/sdcard/My Song.mp3" becomes "safe_My_Song.mp3" there. copyTo with true overwrites an
        // earlier copy of the same name.
        val target = File(SConfig.context.cacheDir, "safe_" + source.name.replace(" ", "_"))
        source.copyTo(target, true)
        return target.path
    }
}
