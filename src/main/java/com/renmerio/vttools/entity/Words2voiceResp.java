package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class Words2voiceResp {
    public WordsTrans data;
    public String error;
    public String msg;

    /**
     * This is a different type from WordsTransResp.WordsTrans, despite the shared name.
     */
    public static class WordsTrans extends VTBase {
        public String audio_url;
    }
}
