/*
 * A chat-style list item that stores text, compose, translate, form, to and btext strings together
 * with a side marker. It implements MultiItemEntity from the BaseRecyclerViewAdapterHelper
 * library, whose multi-type adapter calls getItemType to choose a layout for each item, so the
 * type set here decides which registered layout is used.
 */
package com.misatia.scommon.entity;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.misatia.scommon.base.VTBase;

@Keep
public class VoiceTransEntity extends VTBase implements MultiItemEntity{
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public int type;
    public String text;
    public String compose;
    public String translate;
    public String form;
    public String to;
    public String btext;

    /**
     * This is the only constructor, so every instance starts with an explicit type; values other
     * than LEFT (0) or RIGHT (1) are not rejected here.
     */
    public VoiceTransEntity(int type){
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCompose() {
        return compose;
    }

    public void setCompose(String compose) {
        this.compose = compose;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBtext() {
        return btext;
    }

    public void setBtext(String btext) {
        this.btext = btext;
    }

    /**
     * Returns the same field as getType, so calling setType also changes the item type the adapter
     * sees.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
