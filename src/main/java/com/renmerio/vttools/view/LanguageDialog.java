/*
 * Bottom popup listing seven languages, each with a name and flag icon, that passes the tapped
 * LanguageEntity to a LanguageSelectListener. onCreate fills items, which LanguageAdapter uses as
 * its data, so a click position indexes straight into items. The popup closes only after a
 * listener has been notified.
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
import com.renmerio.vttools.R;
import com.renmerio.vttools.entity.LanguageEntity;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LanguageDialog extends BottomPopupView {
    /**
     * Shared with the adapter; entries are appended in onCreate, so list order is on-screen order.
     */
    public List<LanguageEntity> items = new ArrayList<>();
    public Context context;
    public LanguageSelectListener listener;

    public LanguageDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Each entry carries a display name, a short language code and an icon resource that
        // convert shows.
        items.add(new LanguageEntity("中文", "cn", R.mipmap.icon_lang_cn));
        items.add(new LanguageEntity("英语", "en", R.mipmap.icon_lang_en));
        items.add(new LanguageEntity("德语", "de", R.mipmap.icon_lang_de));
        items.add(new LanguageEntity("法语", "fr", R.mipmap.icon_lang_fr));
        items.add(new LanguageEntity("日语", "ja", R.mipmap.icon_lang_ja));
        items.add(new LanguageEntity("韩语", "ko", R.mipmap.icon_lang_ko));
        items.add(new LanguageEntity("俄语", "ru", R.mipmap.icon_lang_ru));

        RecyclerView recyclerView = findViewById(com.shcksm.vttools.R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // With no listener set the tap does nothing and the popup stays open.
                if (listener != null) {
                    // position indexes items directly because the adapter holds this same list.
                    listener.onLanguageSelected(items.get(position));
                    dismiss();
                }
            }
        });
    }

    public void setLanguageListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_language_select;
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(LanguageEntity language);
    }

    public class LanguageAdapter extends BaseQuickAdapter<LanguageEntity, BaseViewHolder> {
        public LanguageAdapter() {
            super(R.layout.item_language_country, items);
        }

        @Override
        public void convert(@NotNull BaseViewHolder holder, LanguageEntity languageEntity) {
            // Binds each row's name and icon from its entity.
            holder.setText(R.id.tv_country, languageEntity.getCountry());
            holder.setImageResource(R.id.im_country, languageEntity.getIconId());
        }
    }
}
