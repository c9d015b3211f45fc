/*
 * Holds a response's error and message strings and a nested object carrying a voice time.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VOTimeResp {
    public String error;
    public String msg;
    public VOData data;

    public static class VOData implements Serializable {
        /**
         * Defaults to empty rather than null.
         */
        public String voice_time="";
    }
}
