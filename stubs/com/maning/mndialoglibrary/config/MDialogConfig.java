// Stand-in for MNProgressHUD's dialog settings (not served): the fields the app sets, and their builder.
package com.maning.mndialoglibrary.config;

import com.maning.mndialoglibrary.listeners.OnDialogDismissListener;

public class MDialogConfig {
    public boolean canceledOnTouchOutside;
    public boolean cancelable;
    public int progressSize = 50;
    public int imgWidth = 50;
    public int imgHeight = 50;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int animationID;
    public OnDialogDismissListener onDialogDismissListener;

    public static class Builder {
        public final MDialogConfig config = new MDialogConfig();

        public MDialogConfig build() {
            return config;
        }
    }
}
