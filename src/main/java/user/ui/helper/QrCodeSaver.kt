/*
 * Saves the QR code shown in im_wxQrcode as a PNG when the callback fires. It draws the view into
 * a bitmap at its current size, writes it to wx_tool.png in the external storage root and then
 * announces the file to the media scanner. Each run overwrites the same file.
 */
package user.ui.helper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import app.util.permission.ResultCallback
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.R
import com.misatia.usercommon.ui.ActivityServiceWx
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class QrCodeSaver(private val activity: ActivityServiceWx) : ResultCallback {
    override fun onResult(o: Any?) {
        val view = activity.findViewById<ImageView>(R.id.im_wxQrcode)
        val pathImage = Environment.getExternalStorageDirectory().toString() + "/wx_tool.png"

        // Width and height must both exceed zero or createBitmap throws, so the view must already
        // be laid out.
        val bmp: Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        view.draw(Canvas(bmp))
        var fos: FileOutputStream? = null
        val file = File(pathImage)
        // A directory at that path stops the save with no toast.
        if (file.isDirectory) {
            return
        }
        try {
            fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            activity.showToast("图片保存失败")
            return
        } finally {
            bmp.recycle()
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        activity.showToast("图片保存成功")
        // Asks the media scanner to index the file so gallery apps can list it.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(pathImage)))
        activity.sendBroadcast(intent)//这里传入的参数是图片的绝对路径
    }
}
