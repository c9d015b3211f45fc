/*
 * Supplies the rationale dialog for runtime permission requests. It lists readable names of the
 * requested permissions and lets the user either go on to the system prompt or stop the request.
 */
package shared.tools.app.widget

import android.app.AlertDialog
import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission

/**
 * The rationale shown before the system asks: it lists the permissions; continue asks, cancel gives up.
 */
class PermissionRequestBuilder : Rationale<List<String>> {
    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        // The dialog is not cancelable, so back or an outside tap cannot close it; it closes only
        // through a button that calls execute or cancel.
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle("权限申请")
            .setMessage("需要以下权限才能继续：\n" + Permission.transformText(context, data).joinToString("\n"))
            .setPositiveButton("继续") { _, _ -> executor.execute() }
            .setNegativeButton("取消") { _, _ -> executor.cancel() }
            .show()
    }
}
