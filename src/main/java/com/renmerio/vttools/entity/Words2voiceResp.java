/*
 * Response shape whose data is a VTBase subclass holding a single audio_url string, alongside
 * error and msg.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class Words2voiceResp {
    public Words2voice data;
    public String error;
    public String msg;

    public static class Words2voice extends VTBase {
        public String audio_url;
    }
}
