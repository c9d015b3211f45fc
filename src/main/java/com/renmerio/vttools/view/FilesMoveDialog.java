/*
 * A bottom popup that inflates the sort dialog's layout and defines MoveAdapter for rows of
 * VTEntity items. Its onCreate builds a VTEntity wrapping a directory named "取消", the same marker
 * MoveAdapter checks to draw a cancel row. MoveListener declares no methods.
 */
package com.renmerio.vttools.view;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renmerio.vttools.R;
import com.renmerio.vttools.entity.VTDir;
import com.renmerio.vttools.entity.VTEntity;
import com.lxj.xpopup.core.BottomPopupView;

import org.jetbrains.annotations.NotNull;

public class FilesMoveDialog extends BottomPopupView {

    @Override
    public void onCreate() {
        VTEntity vtEntity = new VTEntity();
        VTDir parent = new VTDir();
        parent.name = "取消";
        vtEntity.setVtDir(parent);
        throw null;
    }

    protected FilesMoveDialog() {
        super(null);
    }

    public MoveListener listener;

    public void setListener(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_files_sort;
    }

    public interface MoveListener {

    }

    public class MoveAdapter extends BaseQuickAdapter<VTEntity, BaseViewHolder> {

        protected MoveAdapter() {
            super(0);
        }

        @Override
        public void convert(@NotNull BaseViewHolder holder, VTEntity vtEntity) {
            // Every row reads its label from the entity's directory, so each item must carry a
            // non-null vtDir.
            VTDir vtDir = vtEntity.vtDir;
            holder.setText(com.shcksm.vttools.R.id.tv_file_name, vtDir.name);
            // A row counts as cancel purely by its directory name, so any folder named "取消" would
            // also be drawn as the cancel row.
            if ("取消".equals(vtDir.name)) {
                // The cancel row hides the file icon and file name and shows the cancel label in
                // their place.
                holder.setGone(R.id.im_file_type, true);
                holder.setGone(com.shcksm.vttools.R.id.tv_file_name, true);
                holder.setGone(com.shcksm.vttools.R.id.tv_cancel, false);
            }
        }
    }

}
