/*
 * Shows a bottom popup listing six fixed playback speeds, from 0.5 to 2.0, and reports the one the
 * user taps. onCreate fills the languages list, binds it to a vertical RecyclerView through the
 * inner LanguageAdapter, and on a row click hands that row's speed string to the
 * AudioSpeedListener and closes the popup. Call setListener before the popup is shown. The context
 * field is used only to build the layout manager.
 */
package com.renmerio.vttools.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renmerio.vttools.entity.LanguageEntity;
import com.lxj.xpopup.core.BottomPopupView;
import com.shcksm.vttools.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AudioSpeedDialog extends BottomPopupView {
    /**
     * The adapter is built on this same list, so the position of a clicked row indexes it
     * directly.
     */
    public List<LanguageEntity> languages = new ArrayList<>();
    public AudioSpeedListener listener;
    public Context context;

    public AudioSpeedDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Each entry holds a plain string. The row label and the callback value both come from
        // getType(), so "1.25" is shown as "1.25x" and reported as "1.25".
        languages.add(new LanguageEntity("0.5"));
        languages.add(new LanguageEntity("0.75"));
        languages.add(new LanguageEntity("1.0"));
        languages.add(new LanguageEntity("1.25"));
        languages.add(new LanguageEntity("1.5"));
        languages.add(new LanguageEntity("2.0"));

        // The list must be filled before the adapter is created, because the adapter takes this
        // list when it is constructed.
        RecyclerView rvLanguage = findViewById(R.id.recycle);
        rvLanguage.setLayoutManager(new LinearLayoutManager(context));
        LanguageAdapter languageAdapter = new LanguageAdapter();
        rvLanguage.setAdapter(languageAdapter);
        languageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With no listener set, a click does nothing and dismiss() is not called.
            if (null != listener) {
                listener.onSpeedSelected(languages.get(position).getType());
                dismiss();
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return com.renmerio.vttools.R.layout.dialog_speed_select;
    }

    public void setListener(AudioSpeedListener listener) {
        this.listener = listener;
    }

    public interface AudioSpeedListener {
        void onSpeedSelected(String speed);
    }

    /**
     * A raw-typed adapter over the outer languages list, so convert receives Object and casts each
     * item back to LanguageEntity.
     */
    public class LanguageAdapter extends BaseQuickAdapter {

        public LanguageAdapter() {
            super(com.renmerio.vttools.R.layout.item_audio_speed, languages);
        }

        @Override
        public void convert(@NotNull BaseViewHolder helper, Object item) {
            LanguageEntity model = (LanguageEntity) item;
            // The multiplier sign is added for display only. The value sent to the listener has no
            // suffix.
            helper.setText(com.renmerio.vttools.R.id.tv_country, model.getType() + "x");
        }
    }
}
