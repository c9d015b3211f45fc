/*
 * Single-method hook that the privacy dialog's click listeners call after the dialog closes.
 */
package app.media;

public interface PrivacyCallback {

    /**
     * 隐私弹窗按钮点击并关闭弹窗后调用
     */
    void onPrivacyAccepted();
}
