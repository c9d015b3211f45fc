/*
 * A value holder for an entry with a string icon, an int icon id, an int type and a description.
 * Each of the three constructors fills a different subset, so any field a constructor skips stays
 * null or 0.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

@Keep
public class Section {

    public String icon;
    public int iconId;
    public int type;
    public String desc;

    public Section(String icon, int type, String desc){
        this.icon = icon;
        this.type = type;
        this.desc = desc;
    }

    public Section(String icon,String desc){
        this.icon = icon;
        this.desc = desc;
    }

    /**
     * The int argument named icon is stored in iconId, not in icon, so icon stays null here.
     */
    public Section(int type,int icon,String desc){
        this.type = type;
        this.iconId = icon;
        this.desc = desc;
    }


    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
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

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
