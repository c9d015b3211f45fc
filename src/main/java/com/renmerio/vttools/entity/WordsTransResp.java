/*
 * Response shape whose data holds text and a result string, with from and to defaulting to "cn"
 * and "en"; error and msg sit alongside it.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class WordsTransResp {
    public WordsTrans data;
    public String error;
    public String msg;

    public static class WordsTrans extends VTBase {
        public String result;
        public String from = "cn";
        public String to = "en";
        public String text;
    }
}
