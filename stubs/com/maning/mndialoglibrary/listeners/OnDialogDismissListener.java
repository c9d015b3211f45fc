// Stand-in for MNProgressHUD's dismiss listener (not served).
package com.maning.mndialoglibrary.listeners;

public interface OnDialogDismissListener {
    void onDismiss();
}
