/*
 * Parameter bundle extending VTBase. content holds the text and stays null until set; the other
 * fields start with defaults: speed, volume and pitch "5", bgs "0", aue "mp3" and a fixed vnc
 * value. A caller that sets only content therefore gets these defaults.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class VoiceParams extends VTBase {
    public String content;
    public String vnc = "aisjinger";
    /**
     * Numeric settings are kept as strings, so a caller passes "7" rather than 7, and this class
     * checks no range or format.
     */
    public String speed = "5";
    public String volume = "5";
    public String pitch = "5";
    public String bgs = "0";
    public String aue = "mp3";

    public String getAue() {
        return aue;
    }

    public String getBgs() {
        return bgs;
    }

    public String getContent() {
        return content;
    }

    public String getPitch() {
        return pitch;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVnc() {
        return vnc;
    }

    public String getVolume() {
        return volume;
    }

    public void setAue(String aue) {
        this.aue = aue;
    }

    public void setBgs(String bgs) {
        this.bgs = bgs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setVnc(String vnc) {
        this.vnc = vnc;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
