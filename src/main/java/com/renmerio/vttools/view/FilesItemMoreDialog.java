/*
 * Shows a bottom popup of per-file actions and passes an integer action code for the tapped row to
 * a FilesItemMoreListener. onCreate looks up seven rows, routes all their clicks to this class's
 * onClick, and hides the ll_01 group when the constructor was given file type 1. onClick maps the
 * clicked view id to a code, notifies the listener and closes the popup. Cancel closes the popup
 * without notifying.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmerio.vttools.R;
import com.lxj.xpopup.core.BottomPopupView;

public class FilesItemMoreDialog extends BottomPopupView implements View.OnClickListener {
    public FilesItemMoreListener listener;
    /**
     * This is read only in onCreate, where the value 1 hides the ll_01 group. Changing it
     * afterwards has no effect.
     */
    public int fileType;

    public TextView toWordsView;
    public TextView shareView;
    public TextView renameView;
    public TextView cancelView;
    public TextView moveView;
    public TextView clipView;
    public TextView deleteView;

    public FilesItemMoreDialog(@NonNull Context context,int type) {
        super(context);
        this.fileType = type;
    }

    @Override
    public void onCreate() {
        toWordsView = findViewById(R.id.tvFile2Words);
        toWordsView.setOnClickListener(this);
        shareView = findViewById(R.id.tvFileShare);
        shareView.setOnClickListener(this);
        renameView = findViewById(R.id.tvFileRename);
        renameView.setOnClickListener(this);
        moveView = findViewById(R.id.tvFileMove);
        moveView.setOnClickListener(this);
        cancelView = findViewById(R.id.tvFileCancel);
        cancelView.setOnClickListener(this);
        clipView = findViewById(R.id.tvFileClip);
        clipView.setOnClickListener(this);
        deleteView = findViewById(R.id.tvFileDel);
        deleteView.setOnClickListener(this);

        // Hiding with GONE also removes the group's space from the layout.
        if(1 == fileType){
            findViewById(R.id.ll_01).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Codes are 1 for clip, 2 for share, 3 for move, 4 for rename and 5 for delete. A clicked
        // view with no case, such as tvFile2Words, keeps 0, and the listener is still called with
        // 0.
        int actionType = 0;
        switch (v.getId()){
            case R.id.tvFileClip:
                actionType = 1;
                break;
            case R.id.tvFileShare:
                actionType = 2;
                break;
            case R.id.tvFileMove:
                actionType = 3;
                break;
            case R.id.tvFileRename:
                actionType = 4;
                break;
            case R.id.tvFileDel:
                actionType = 5;
                break;
            // Returning here skips the listener, so cancel is the only row that closes the popup
            // without any callback.
            case R.id.tvFileCancel:
                dismiss();
                return;
            default:
                break;
        }
        if(null != listener){
            listener.onItemAction(actionType);
        }
        // dismiss() is called whether or not a listener is set.
        dismiss();
    }

    public void setListener(FilesItemMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_files_item_more;
    }

    public interface FilesItemMoreListener {
        /**
         * Receives the action code from onClick, from 0 to 5.
         */
        public void onItemAction(int type);
    }
}
