/*
 * Reports the installer package name for the app's own package, using the shared context in
 * SConfig.
 */
package lib.app.common.source

import com.misatia.scommon.SConfig

/**
 * Where the app was installed from: the installer's package name, or "" when the system does not tell.
 */
class SourceHelper {
    /**
     * Any exception is caught and gives "", so callers get neither an error nor null.
     */
    fun getSources(): String? = try {
        val context = SConfig.context
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""
    } catch (e: Exception) {
        ""
    }

    companion object {
        val instance = SourceHelper()
    }
}
