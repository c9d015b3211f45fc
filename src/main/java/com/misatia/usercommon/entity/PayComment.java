/*
 * A plain value holder that pairs an int icon id with a name and a description, all set by the one
 * constructor and changeable through setters.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

@Keep
public class PayComment {
    public int iconId;
    public String name;
    public String desc;

    /**
     * There are no null checks, so name and desc are stored exactly as given.
     */
    public PayComment(int iconId, String name, String desc){
        this.iconId = iconId;
        this.name = name;
        this.desc = desc;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
