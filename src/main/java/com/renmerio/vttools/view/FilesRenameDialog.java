/*
 * Center popup that asks for a file name, either for a new file (file null) or to rename an
 * existing one, and hands the result to a RenameListener. onCreate fills the title and input, then
 * wires confirm, cancel and clearing via the input's right-hand icon. On confirm a blank name only
 * shows a toast and keeps the dialog open. Otherwise the listener gets the raw name for a new
 * file, or for a rename either null when the base name is unchanged or the new base name with the
 * old extension restored.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.misatia.scommon.R;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class FilesRenameDialog extends CenterPopupView {
    public File file;
    public final Context context;
    public String title;
    public EditText input;
    public RenameListener listener;

    public FilesRenameDialog(@NonNull Context context, File file, String title) {
        super(context);
        this.file = file;
        this.title = title;
        this.context = context;
    }

    @Override
    public void onCreate() {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvConfirm = findViewById(com.renmerio.vttools.R.id.tv_confirm);
        TextView tvCancel = findViewById(com.shcksm.vttools.R.id.tv_cancel);
        input = findViewById(com.shcksm.vttools.R.id.et_input);

        // A null or empty title falls back to the default heading.
        tvTitle.setText(TextUtils.isEmpty(title) ? "新建文件" : title);
        if (file != null) {
            // Only the base name is editable; the extension stays with the file and is added back
            // on confirm.
            input.setText(FileUtils.getFileNameNoExtension(file));
        } else {
            input.setText("新建文件");
        }

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });

        tvConfirm.setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty.
            String inputName = input.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                Toast.makeText(context, "名字不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // New file: the name goes to the listener as typed, with no extension added.
                if (file == null) {
                    if (listener != null) {
                        listener.onRenamed(inputName);
                    }
                    dismiss();
                } else {
                    // 名字未变时回调 null
                    if (inputName.equals(FileUtils.getFileNameNoExtension(file))) inputName = null;
                    // Example: file "a.mp3" with input "b" yields "b.mp3"; a file with no extension
                    // gets none.
                    if (inputName != null && !FileUtils.getFileExtension(file).isEmpty()) inputName = inputName + "." + FileUtils.getFileExtension(file);
                    if (listener != null) {
                        listener.onRenamed(inputName);
                    }
                    dismiss();
                }
            }
        });

        input.setOnTouchListener((v, event) -> {
            // Index 2 of getCompoundDrawables is the right-hand drawable; without one, the touch
            // is passed on unchanged.
            Drawable drawable = input.getCompoundDrawables()[2];
            if (drawable == null) {
                return false;
            }
            // Acting only on ACTION_UP clears once per tap rather than on press or drag.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // 点击右侧图标时清空输入
            if (event.getX() > input.getWidth() - input.getPaddingRight() - drawable.getIntrinsicWidth()) {
                // The test above marks the icon's strip: for a 300 px field with 20 px right
                // padding and a 40 px icon, a release at x above 240 clears the text.
                input.setText("");
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement work as usual.
            return false;
        });
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return com.renmerio.vttools.R.layout.dialog_files_rename;
    }

    public interface RenameListener {
        void onRenamed(String newName);
    }
}
