// Stand-in for MNProgressHUD's progress dialog (not served): a real dialog with a spinner and the given text. While
// one is showing, a new call puts its text into that dialog.
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maning.mndialoglibrary.config.MDialogConfig;

public class MProgressDialog {
    private static Dialog dialog;
    private static TextView label;
    private static Context owner;

    public static void showProgress(Context context, CharSequence text, MDialogConfig config) {
        if (dialog != null && dialog.isShowing() && owner == context) {
            label.setText(text);
            label.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return;
        }
        dismissProgress();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (config.paddingLeft * density), (int) (config.paddingTop * density),
                (int) (config.paddingRight * density), (int) (config.paddingBottom * density));
        box.setBackgroundColor(0xCC000000);
        ProgressBar bar = new ProgressBar(context);
        box.addView(bar, new LinearLayout.LayoutParams((int) (config.imgWidth * density), (int) (config.imgHeight * density)));
        label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setVisibility(text == null ? View.GONE : View.VISIBLE);
        box.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        owner = context;
        dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.setCancelable(config.cancelable);
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (config.animationID != 0) {
                dialog.getWindow().setWindowAnimations(config.animationID);
            }
        }
        if (config.onDialogDismissListener != null) {
            dialog.setOnDismissListener(d -> config.onDialogDismissListener.onDismiss());
        }
        dialog.show();
    }

    public static void dismissProgress() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // The window is already gone with its activity's host; the dialog is only dropped.
        }
        dialog = null;
    }
}
