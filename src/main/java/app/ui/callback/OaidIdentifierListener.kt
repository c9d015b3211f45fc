/*
 * Saves the OAID from the identifier SDK in FileRepository when a supplier is passed, then posts
 * the user info upload to the main thread.
 */
package app.ui.callback

import app.media.ThreadHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.renmerio.vttools.ui.MainActivity
import common.data.FileRepository

class OaidIdentifierListener(val context: MainActivity) : IIdentifierListener {
    override fun OnSupport(isSupported: Boolean, supplier: IdSupplier?) {
        if (supplier != null) {
            val oaid = supplier.oaid
            FileRepository.save("OAID", oaid)
        }
        // The upload is posted whether or not an OAID was saved.
        ThreadHelper.mainHandler.post {
            MainActivity.uploadUserInfo(context, "1")
        }
    }
}
