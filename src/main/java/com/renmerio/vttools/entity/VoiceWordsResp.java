/*
 * Response shape whose data is a VTBase subclass carrying a content string and a url string,
 * alongside error and msg.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class VoiceWordsResp {
    public VoiceWords data;
    public String error;
    public String msg;

    public static class VoiceWords extends VTBase {
        public String content;
        public String url;
    }
}
