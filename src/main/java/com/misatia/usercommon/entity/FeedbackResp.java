/*
 * A response envelope whose data holds one Feedback record, with mobile and content preset to "0"
 * and both ids preset to 1.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class FeedbackResp {
    public Feedback data;
    public String msg;
    public String error;

    public static class Feedback extends VTBase{
        public String mobile = "0";
        public int id = 1;
        public int feature_id = 1;
        public String content = "0";
    }
}
