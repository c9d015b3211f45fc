/*
 * Response shape with a data payload plus error and msg strings. VOData starts with empty strings
 * for the device fields and fixed pkg and version values. Its channel comes from
 * ChannelUtil.getChannel() each time a VOData is created.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import app.media.ChannelUtil;

import java.io.Serializable;

@Keep
public class VObdResp {
    public VOData data;
    public String error;
    public String msg;


    public static class VOData implements Serializable {
        public String imei = "";
        public String oaid = "";
        public String androidid = "";
        public String ip = "";
        public String mac = "";
        public String ua = "";
        public String type = "";
        public String channel = ChannelUtil.getChannel();
        public String pkg = "com.shcksm.vttools";
        public String version = "0.0.2";
    }
}
