/*
 * Bottom popup listing four sort orders plus a cancel row, reporting the chosen order's position
 * to a SortListener. onCreate appends the five entries to items, which SortAdapter takes as its
 * data, then installs a click handler that reports positions 0 to 3 and closes on any tap. The
 * cancel row is styled by matching its label.
 */
package com.renmerio.vttools.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renmerio.vttools.entity.LanguageEntity;
import com.lxj.xpopup.core.BottomPopupView;
import com.shcksm.vttools.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FilesSortDialog extends BottomPopupView {
    /**
     * Filled in onCreate; the adapter is built on this same list, so its order defines the codes 0
     * to 3 the listener receives.
     */
    public List<LanguageEntity> items = new ArrayList<>();
    public Context context;
    public SortListener listener;

    public FilesSortDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate() {
        // The listener is given the row position, so these rows must keep this order.
        items.add(new LanguageEntity("创建时间升序", 0));
        items.add(new LanguageEntity("创建时间降序", 1));
        items.add(new LanguageEntity("文件大小升序", 2));
        items.add(new LanguageEntity("文件大小降序", 3));
        items.add(new LanguageEntity("取消", 4));

        RecyclerView recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter adapter = new SortAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 最后一项为取消
                if (position < 4) {
                    // Only positions 0 to 3 reach the listener; the popup closes on every tap,
                    // with or without a listener.
                    if (listener != null) {
                        listener.onSortSelected(position);
                    }
                }
                dismiss();
            }
        });
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return com.renmerio.vttools.R.layout.dialog_files_sort;
    }

    public interface SortListener {
        void onSortSelected(int type);
    }

    public class SortAdapter extends BaseQuickAdapter<LanguageEntity, BaseViewHolder> {
        public SortAdapter() {
            super(com.renmerio.vttools.R.layout.item_files_sort, items);
        }

        @Override
        public void convert(@NotNull BaseViewHolder holder, LanguageEntity languageEntity) {
            holder.setText(com.renmerio.vttools.R.id.tv_type, languageEntity.getCountry());
            // Only the row labelled "取消" gets the text_main color; other rows keep the layout's
            // color.
            if ("取消".equals(languageEntity.getCountry()))
                holder.setTextColorRes(com.renmerio.vttools.R.id.tv_type, com.renmerio.vttools.R.color.text_main);
        }
    }
}
