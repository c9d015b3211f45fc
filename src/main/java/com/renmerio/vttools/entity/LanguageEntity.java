/*
 * Plain data holder pairing a country string, a type string and an icon resource id. Its four
 * constructors each fill a different subset, so any field a constructor skips keeps the Java
 * default: null for the strings and 0 for iconId. The fields are public and are also reachable
 * through getters and setters.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

@Keep
public class LanguageEntity {

    public LanguageEntity(String country, String type, int iconId) {
        this.country = country;
        this.type = type;
        this.iconId = iconId;
    }

    public LanguageEntity(String country, String type) {
        this.country = country;
        this.type = type;
    }

    public LanguageEntity(String country, int iconId) {
        this.country = country;
        this.iconId = iconId;
    }

    public LanguageEntity(String type) {
        this.type = type;
    }

    public int iconId;

    public String country;

    public String type;

    public String getCountry() {
        return country;
    }

    public int getIconId() {
        return iconId;
    }

    public String getType() {
        return type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
