/*
 * Click handler that closes the given privacy dialog, stores "0" under "app.privacy" through
 * FileRepository, and then notifies the callback.
 */
package app.media;

import android.app.AlertDialog;
import android.view.View;

import common.data.FileRepository;

public final class PrivacyConfirmListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final PrivacyCallback callback;

    public PrivacyConfirmListener(AlertDialog dialog, PrivacyCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        FileRepository.save("app.privacy", "0");
        // The callback is optional; when it is null, only the dismiss and the save happen.
        if (callback != null) {
            callback.onPrivacyAccepted();
        }
    }
}
