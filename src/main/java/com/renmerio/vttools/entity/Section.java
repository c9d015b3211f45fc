/*
 * Plain data holder for a list entry: a description, either an icon string or an int icon id, and
 * an int type. Each of the three constructors fills a different subset, so unset strings stay null
 * and unset ints stay 0. For example, Section(icon, desc) leaves both type and iconId at 0.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

@Keep
public class Section {

    public String desc;
    public String icon;
    public int iconId;
    public int type;

    public Section(String icon, int type, String desc) {
        this.icon = icon;
        this.type = type;
        this.desc = desc;
    }

    public Section(String icon, String desc) {
        this.icon = icon;
        this.desc = desc;
    }

    public Section(int type, int iconId, String desc) {
        this.type = type;
        this.iconId = iconId;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconId() {
        return iconId;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
