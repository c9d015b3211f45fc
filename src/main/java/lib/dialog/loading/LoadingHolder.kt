/*
 * Holds a single nullable reference to a loading dialog, which is null while none is kept.
 */
package lib.dialog.loading

import com.brilavo.wedialog.dialogs.LoadingDialog

/** The one loading dialog that the user screens share. */
object LoadingHolder {
    var dialogFragment: LoadingDialog? = null
}
